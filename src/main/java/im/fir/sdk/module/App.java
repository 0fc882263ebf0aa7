/*
 * Keeps the app's identity fields as static state and packs them into a JSON object with
 * snake_case keys. The fields must be assigned before build(), and any field left null is left out
 * of the JSON.
 */
package im.fir.sdk.module;

import android.os.Bundle;

import im.fir.sdk.utils.JsonUtil;

import org.json.JSONObject;

public class App {
    public static String appId;
    public static String appName;
    public static String build;
    public static String version;

    public static JSONObject build() {
        Bundle bundle =new Bundle();
        bundle.putString("app_name",appName);
        bundle.putString("build",build);
        bundle.putString("version",version);
        bundle.putString("app_id",appId);
        JSONObject appJson = JsonUtil.changeArrayDateToJsonObject(bundle);
        return appJson;
    }
}
