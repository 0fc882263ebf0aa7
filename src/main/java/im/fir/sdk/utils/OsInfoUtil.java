/*
 * Gathers device, system and app facts from Android services, system files and reflection, mostly
 * as strings and kilobyte counts. getDeviceInfo is the main path: it calls the individual probes,
 * writes their results into the static Device fields and returns Device.buildJson(), so each call
 * replaces the stored snapshot. Most probes need a Context to reach system services, and
 * getDeviceID depends on the phone-state permission. Other helpers read manifest meta-data, format
 * dates as UTC ISO text and log the battery level.
 */
package im.fir.sdk.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import im.fir.sdk.module.Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 系统信息获取
 */
public class OsInfoUtil {

    private static final String TAG = "OsInfoUtil";

    /**
     * 此方法判断手机是否root
     */
    public static boolean isRoot() {
        // Counts the device as rooted when an su binary exists at either of the two paths; if the
        // file check throws, the result stays false.
        boolean res = false;
        try {
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                res = false;
            } else {
                res = true;
            }
        } catch (Exception e) {
            Debug.debug(TAG, e.getMessage());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 取出系统空间大小
     */
    public static Bundle getSystemSpace() {
        // Uses external storage when it is mounted and the internal data partition otherwise. Both
        // branches report sizes as kilobyte strings: for example, a 4096-byte block size with 1000
        // available blocks gives free_space "4000".
        boolean isExit = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        Bundle b = new Bundle();
        if(isExit){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long totalBlocks =  stat.getBlockCount();
            b.putString("total_space",String.valueOf(blockSize*totalBlocks/1024));
            b.putString("free_space",String.valueOf(availableBlocks*blockSize/1024));
        } else{
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            b.putString("total_space",String.valueOf(blockSize*blockCount/1024));
            b.putString("free_space",String.valueOf(availCount*blockSize/1024));
            // The log divides by 1024 once more, so it shows megabytes while the bundle keeps
            // kilobytes.
            Debug.debug(TAG,"可用的block数目：:"+availCount+",可用大小:"+availCount*blockSize/1024/1024+"M");
        }
        return b;
    }

    /**
     * 获取手机可用内存
     */
    public static long getFreeRam(Context mContext) {
        Bundle bundle = new Bundle();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives kilobytes; for example, 2147483648 bytes
        // becomes 2097152.
        long freeRam = mi.availMem/1024;
        return freeRam;
    }

    /**
     * Only logs the charge percentage; nothing is returned or stored.
     */
    public static void batteryLevel(Context appContext) {
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first delivery makes this a one-shot read; the battery
                // broadcast is sticky, so registering delivers the current state right away.
                context.unregisterReceiver(this);
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    // Scales the raw level to a percentage: for example, level 45 on scale 50
                    // gives 90. Missing extras or a zero scale leave -1.
                    level = (rawlevel * 100) / scale;
                }
                Debug.debug(TAG, "Battery Level Remaining: " + level + "%");

            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        appContext.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }


    public static long getTotalRam() {
        String path = "/proc/meminfo";
        String firstLine = null;
        BufferedReader br = null;
        try {
            // Only the first line of /proc/meminfo is read, and that line holds the total memory
            // figure; the reader buffer is 8 characters.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                firstLine = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int beginIndex = firstLine.indexOf(':');
        int endIndex = firstLine.indexOf('k');
        // Takes the text between the colon and the first 'k', so "MemTotal:  2048000 kB" gives
        // 2048000 kilobytes; parseInt limits the value to the int range.
        long mTotal = Integer.parseInt(firstLine.substring(beginIndex + 1, endIndex).trim());
        return mTotal;

    }

    /**
     * 判断网络状态
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = mgr.getAllNetworkInfo();

        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                // Returns true as soon as any network reports CONNECTED; a null array or no
                // connected entry gives false.
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean getIsDebugable() {
        boolean isDebuggable = false;
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Field names are compared ignoring case. A field whose read throws is logged and
                // skipped, and false is returned if no field matches.
                if (!field.getName().equalsIgnoreCase("is_debuggable")) {
                    continue;
                }
                field.setAccessible(true);
                // Returns once the is_debuggable field is read; field.get ignores its
                // argument for static fields.
                isDebuggable = Boolean.parseBoolean(field.get("is_debuggable").toString());
                return isDebuggable;
            } catch (Exception e) {
                Debug.error(TAG,e.toString());
                continue;
            }
        }
        return isDebuggable;
    }



    /**
     * 获取应用程序名称和版本信息
     */
    public static Bundle getAppInfo(Context context) {
        Bundle bundle = new Bundle();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // A null versionName is stored as the text "null", and the version code is stored as a
            // string. A null PackageInfo yields an empty bundle, while a missing package yields
            // null.
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                bundle.putString("version_Name",versionName);
                bundle.putString("version_Code",versionCode);
            }
            return bundle;
        } catch (PackageManager.NameNotFoundException e) {
            Debug.error(e.toString());
        }
        return null;
    }

    /**
     * 返回手机的IMEI码
     */
    public static String getDeviceID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the telephony device identifier; the platform requires the phone-state
        // permission for this call.
        return tm.getDeviceId();
    }


    public static String getDisplay(Context context){
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        int w = mDisplayMetrics.widthPixels;
        int h = mDisplayMetrics.heightPixels;
        // Joins the width and height in pixels with "*", for example "1080*1920".
        String resolution = w +"*"+h;
        return resolution;
    }

    /**
     * 获取当前栈顶Activity的类名
     */

    private static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a one-entry running-task list and takes its first entry, the foreground task.
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        ComponentName cn = runningTaskInfo.topActivity;
        // For classes inside the package the short class name starts with ".", so "com.example"
        // plus ".MainActivity" forms the full name.
        String className = cn.getPackageName() + cn.getShortClassName();
        return className;
    }

    /**
     * 判断屏幕方向.
     */
    public static String getPortrait(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // getOrientation returns the display rotation, so rotation 0 maps to "portrait", 1 to
        // "landscape", and 2 or 3 to an empty string.
        int orientation = display.getOrientation();
        String portout;
        if (orientation == 0) {
            Debug.debug(TAG,"当前手机处于竖屏");
            portout = "portrait";
        } else if (orientation == 1) {
            Debug.debug(TAG,"当前手机处于横屏");
            portout = "landscape";
        } else {
            portout = "";
        }
        return portout;
    }

    /**
     * Looks up a meta-data entry in the app's own manifest. A missing package or a missing key
     * logs an error and returns an empty string; otherwise the value's toString is returned, so
     * numeric entries come back as text.
     */
    public static String getMetaDataValue(Context context,String name) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Debug.error("init FIRSdk error, please edit your secretKey or appid in Manifest");
            return "";
        }
        if (value == null) {
            Debug.error("init FIRSdk error, please edit your secretKey or appid in Manifest");
            return "";
        }
        return value.toString();
    }

    /**
     * All probes run on the caller's thread, including the /proc and filesystem reads. Sizes and
     * RAM are stored as kilobyte strings, and Build.BRAND and Build.MODEL fill brand and subBrand.
     * getDisplay, getTopActivity and getIsDebugable are called during the assignments, so a
     * failure there leaves Device partly updated.
     */
    public static JSONObject getDeviceInfo(Context context) {
        boolean isRooted = OsInfoUtil.isRoot();
        Bundle spaceBundle = OsInfoUtil.getSystemSpace();
        String totalSpace = spaceBundle.getString("total_space");
        String freeSpace = spaceBundle.getString("free_space");
        long freeRam = OsInfoUtil.getFreeRam(context);
        long totalRam = OsInfoUtil.getTotalRam();
        String portrait = OsInfoUtil.getPortrait(context);
        String netWorkType = NetTypeUtil.checkNetworkType(context);
        String deviceId = OsInfoUtil.getDeviceID(context);
        // 获取此设备信息
        Device.osVersion = Build.VERSION.RELEASE;
        Device.rooted = isRooted;
        Device.totalSpace = totalSpace;
        Device.freeSpace = freeSpace;
        Device.freeRam = String.valueOf(freeRam);
        Device.portrait = portrait;
        Device.totalRam = String.valueOf(totalRam);
        Device.networkType = netWorkType;
        Device.deviceId = deviceId;
        Device.resolution = OsInfoUtil.getDisplay(context);
        Device.className =  OsInfoUtil.getTopActivity(context);
        Device.brand = Build.BRAND;
        Device.subBrand = Build.MODEL;
        Device.isDebuggable = OsInfoUtil.getIsDebugable();

        return Device.buildJson();
    }

    public static String stringFromDate(Date date){
        // Appends a literal Z; the formatter uses UTC to match it.
        String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String isoDate = df.format(date);
        return isoDate;
    }

}
