/*
 * Catches uncaught exceptions, saves each one as a signed JSON report in the app's private files
 * directory, and uploads saved reports the next time a handler is created. The constructor places
 * itself in front of the previous default handler and then calls sendCrashReport. That call reads
 * the stored files, keeps those whose request_id equals the file name, and posts each one. A file
 * is deleted when the server answers with status "ok" or with the error "request_id repeated".
 * Reports are signed with FirSdk.GENERAL_KEY, so FirSdk must set that key first.
 */
package im.fir.sdk.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import im.fir.sdk.FirSdk;
import im.fir.sdk.data.ApiConnector;
import im.fir.sdk.module.App;
import im.fir.sdk.module.Crash;
import im.fir.sdk.utils.CryptoUtil;
import im.fir.sdk.utils.Debug;
import im.fir.sdk.utils.MD5;
import im.fir.sdk.utils.OsInfoUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FirCrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * The handler that was installed before this one. When it is null, the crash is saved but
     * nothing else sees it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    private Throwable unhandledThrowable;

    private Thread brokenThread;

    public FirCrashHandler(Context context) {
        mContext = context;
        // The previous default is captured before it is replaced. If these two lines were swapped,
        // this object would capture itself and forward crashes to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Reports saved during earlier runs are uploaded as soon as the handler exists, provided
        // the network is up.
        sendCrashReport();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any Throwable raised while saving lands in the catch, which still forwards the original
        // exception to the previous handler.
        try {
            handleException(ex);
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            } else {
                Debug.error("FirCrashHandler is disable,please check.");
            }
        } catch (Throwable e) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    private void handleException(Throwable ex) {
        Log.e("crash ","crash");
        if (ex != null) {
            // The UUID serves as both the file name and the report's request_id. getLastCrash
            // relies on that match to tell reports apart from other files.
            String uuid = CryptoUtil.generUUID();
            String paramJson = buildCrashData(ex, uuid);
            Log.e("crash--->",paramJson);

            saveCrashInfo2File(uuid, paramJson);
        }
    }

    private void saveCrashInfo2File(String name, String json) {

        try {
            // MODE_PRIVATE overwrites any existing file with the same name. Because each report
            // gets a fresh UUID, every report lands in a new file.
            OutputStream os = mContext.openFileOutput(name, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.write(json);
            osw.close();
            os.close();
        } catch (Exception e) {
            Debug.error("an error occured while writing file... " + e);
        }
    }

    /**
     * Prints the throwable and then walks its cause chain, printing each cause in turn. The
     * resulting text becomes Crash.stack and also feeds the md5.
     */
    private String getStackTrace(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return writer.toString();
    }

    /**
     * Maps each stored report's file name to its content. A missing or empty files directory gives
     * an empty map. An IOException ends the scan and returns whatever was gathered up to that
     * point.
     */
    private HashMap<String, String> getLastCrash() {


        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // 读取 filedir 下 log 文件
            File file = mContext.getFilesDir();
            String crashInfos;
            // 如果 files 目录不存在或没有东西返回空
            if (!file.exists()) {
                return map;
            } else {
                File[] files = file.listFiles();
                InputStream is;
                int length;

                if (files.length <= 0) {
                    return map;
                }

                // Every file in the app's private files directory is read, but only those written
                // by this handler are kept as crash reports.
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    Log.e("log name--->",fileName);
                    if (!files[i].isFile()) {
                        continue;
                    }
                    is = mContext.openFileInput(fileName);
                    if (is != null) {
                        DataInputStream dIs = new DataInputStream(is);
                        length = dIs.available();
                        byte[] buffer = new byte[length];
                        dIs.read(buffer);
                        crashInfos = EncodingUtils.getString(buffer, "UTF-8");
                        is.close();
                        if (isCrashReport(fileName, crashInfos)) {
                            map.put(fileName, crashInfos);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Example: a file named u holding {"request_id":"u",...} passes. Non-JSON content throws and
     * yields false. JSON without request_id gives optString's empty string, which matches no
     * non-empty file name.
     */
    private boolean isCrashReport(String name, String content) {
        try {
            return name.equals(new JSONObject(content).optString("request_id"));
        } catch (JSONException e) {
            return false;
        }
    }

    public void sendCrashReport() {
        // Without a network nothing is read or sent, so stored reports wait for a later call.
        if (!OsInfoUtil.isNetworkAvailable(mContext)) {
            Debug.error(TAG, "please check your network");
        } else {
            HashMap<String, String> map = getLastCrash();
            String crash;
            String uuid;
            Iterator<String> iterator = map.keySet().iterator();
            final ApiConnector apiConnector = ApiConnector.instance();
            while (iterator.hasNext()) {
                uuid = iterator.next();
                crash = map.get(uuid);
                Debug.debug(crash);
                try {
                    // The callback needs a final copy because uuid is reassigned on every pass of
                    // the loop.
                    final String uuid2 = uuid;
                    apiConnector.reportBug(mContext, new StringEntity(crash), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.e("ee", response.toString());
                            try {
                                // The file is deleted only on confirmed acceptance or a
                                // duplicate-id error. Any other reply keeps it, so the next
                                // sendCrashReport retries it.
                                if (response.has("status") && response.getString("status").equals("ok")) {
                                    clearLogFile(uuid2);
                                } else {
                                    if (response != null && response.has("errors") && response.getString("errors").equals("request_id repeated")) {
                                        // 重复的 error ，需要清除
                                        clearLogFile(uuid2);
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // A failure only logs, so the file stays in place for another attempt.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (errorResponse != null) {
                                Debug.debug(errorResponse.toString());
                            }
                            Debug.debug(throwable.getMessage());
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletion runs on a newly started thread rather than the callback's thread. Only a regular
     * file at that path is removed; a missing file is ignored.
     */
    private void clearLogFile(final String name) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String path = mContext.getFilesDir() + "/" + name;
                Debug.debug(TAG, path);
                File file = new File(path);
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Builds the same body as FirSdk.buildCrashData, adding the crash details of ex and the given
     * request_id. It returns null when JSON building or the package lookup fails.
     */
    private String buildCrashData(Throwable ex, String uuid) {
        try {
            JSONObject deviceJson = OsInfoUtil.getDeviceInfo(mContext);
            App.appId = mContext.getPackageName();
            App.build = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + "";
            App.version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            JSONObject appJson = App.build();

            String stack = getStackTrace(ex);
            Crash.title = ex.toString();
            Crash.stack = stack;
            // Example: with build "12" and version "1.2", the digest input is the stack text
            // followed by "121.2". The same trace therefore hashes differently once either the
            // build or the version changes.
            Crash.md5 = MD5.digest(stack + App.build + App.version);
            JSONObject crashJson = Crash.build();

            // Seconds since the epoch. This one value fills "ts" and also goes into the sign, so
            // the two always match.
            long timeStamp = System.currentTimeMillis() / 1000;
            JSONObject requestJson = new JSONObject();
            requestJson.put("app", appJson);
            requestJson.put("crash", crashJson);
            requestJson.put("device", deviceJson);
            requestJson.put("ts", timeStamp + "");
            requestJson.put("key", FirSdk.GENERAL_KEY);
            requestJson.put("request_id", uuid);
            requestJson.put("sign", CryptoUtil.generSign(timeStamp + "", FirSdk.GENERAL_KEY));
            return requestJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
