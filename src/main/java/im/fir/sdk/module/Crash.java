/*
 * Keeps the current crash's title, hash and stack trace in static fields and packs them into a
 * JSON object; calling build() before they are set yields an object without those keys.
 */
package im.fir.sdk.module;

import android.os.Bundle;

import im.fir.sdk.utils.JsonUtil;

import org.json.JSONObject;

public class Crash {

    public static String title;
    public static String md5;

    public static String stack;

    public static JSONObject build(){
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("md5",md5);
        bundle.putString("stack",stack);
        JSONObject json = JsonUtil.changeArrayDateToJsonObject(bundle);
        return json;

    }


}
