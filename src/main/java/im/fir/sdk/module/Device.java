/*
 * Static holder for one snapshot of device facts, filled by OsInfoUtil.getDeviceInfo and
 * serialized by buildJson. Because the fields are static, each new snapshot overwrites the
 * previous one, and buildJson reads whatever values are present at that moment.
 */
package im.fir.sdk.module;

import android.os.Bundle;

import im.fir.sdk.utils.JsonUtil;

import org.json.JSONObject;

public class Device {
    public static String osVersion;
    public static final String osType = "android";
    public static boolean rooted;
    public static String brand;
    public static String subBrand;
    public static String totalSpace;
    public static String freeSpace;
    public static String freeRam;
    public static String portrait;
    public static String totalRam;
    public static String networkType;
    public static String deviceId;
    public static String resolution;
    public static String className;
    public static boolean isDebuggable;

    public static JSONObject buildJson() {
        Bundle b = new Bundle();
        b.putString("os_version",osVersion);
        // Stored as a boolean so the JSON carries true or false, not text. The other values are
        // strings, including the numeric sizes, and a null one leaves its key out of the result.
        b.putBoolean("is_rooted",rooted);
        b.putString("os_type",osType);
        b.putString("brand",brand);
        b.putString("sub_brand",subBrand);
        b.putString("total_space",totalSpace);
        b.putString("free_space",freeSpace);
        b.putString("free_ram",freeRam);
        b.putString("portrait",portrait);
        b.putString("total_ram",totalRam);
        b.putString("network_type",networkType);
        b.putString("device_id",deviceId);
        b.putString("resolution",resolution);
        b.putString("class_name",className);
        b.putBoolean("is_debuggable",isDebuggable);

        JSONObject deviceJsonObj =  JsonUtil.changeArrayDateToJsonObject(b);
        return deviceJsonObj;
    }

}
