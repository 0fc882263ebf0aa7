/*
 * Starts the crash-reporting SDK. init reads the general key through OsInfoUtil.getMetaDataValue
 * and validates it; only when that passes does it send a registration request and install
 * FirCrashHandler. The key stays in a static field that FirCrashHandler also reads when signing
 * reports, so init must run before any report is built. A shared-preferences flag under "bughd"
 * records a successful registration, so later calls skip the request.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.loopj.android.http.JsonHttpResponseHandler;

import im.fir.sdk.crash.FirCrashHandler;
import im.fir.sdk.data.ApiConnector;
import im.fir.sdk.module.App;
import im.fir.sdk.module.Crash;
import im.fir.sdk.utils.CryptoUtil;
import im.fir.sdk.utils.Debug;
import im.fir.sdk.utils.OsInfoUtil;
import im.fir.sdk.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FirSdk {

    /**
     * Assigned by initSdk and read by FirCrashHandler.buildCrashData for "key" and "sign", so it
     * is unset until init has run.
     */
    public static String GENERAL_KEY;
    public static String OID;
    /**
     * Set only on a successful init. Its constructor has already made it the default
     * uncaught-exception handler and started uploading stored reports.
     */
    private static FirCrashHandler handler;

    /**
     * The crash handler is created only when initSdk returns true, so a missing or rejected key
     * leaves crash capture off.
     */
    public static void init(Context c) {
        if (!initSdk(c)) {
            Debug.error("init sdk error");
        } else {
            handler = new FirCrashHandler(c);
        }
    }

    private static boolean initSdk(Context c) {
        boolean b = false;
        GENERAL_KEY = OsInfoUtil.getMetaDataValue(c, "BUG_HD_SDK_GENERAL_KEY");
        // A null, empty or placeholder "YOUR_GENERAL_KEY" value is turned away before
        // CryptoUtil.validKey is consulted.
        if (GENERAL_KEY == null || GENERAL_KEY.equals("") || GENERAL_KEY.equals("YOUR_GENERAL_KEY")) {
            Debug.error("Please enter your general_key,init error!");
        } else {
            if (GENERAL_KEY == null) {
                Debug.error("Please enter your general_key,init error!");
            } else if (!CryptoUtil.validKey(GENERAL_KEY)) {
                Debug.error("invaild general_key,init error!");
            } else {
                // true reflects only that the key passed the checks; the outcome of the request
                // sent here is neither awaited nor checked.
                sendRequest(c);
                b = true;
            }
        }
        return b;
    }

    public static void sendRequest(Context c) {
        // The flag defaults to false, and only the success callback sets it to true. A failed
        // request therefore leaves it false, and the request is sent again on the next call.
        boolean isCounted = (Boolean) SharedPreferencesUtils.getParam(c, "bughd", false);
        if (!isCounted) {
            final Context context = c;
            final ApiConnector connector = ApiConnector.instance();
            String infos;
            try {
                infos = buildCrashData(c);
                connector.initBugHd(c, new StringEntity(infos), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Debug.debug("init success: "+response.toString());
                        SharedPreferencesUtils.setParam(context, "bughd", true);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setDebug(boolean isDebug) {
        Debug.DEBUG = isDebug;
    }

    /**
     * Builds the registration body from app, crash and device sections, a "ts" timestamp, the key
     * and a "sign" over the timestamp and key. Unlike FirCrashHandler's version it sets no Crash
     * fields and sends no request_id. It returns null when JSON building or the package lookup
     * fails.
     */
    private static String buildCrashData(Context mContext) {
        try {
            JSONObject deviceJson = OsInfoUtil.getDeviceInfo(mContext);
            App.appId = mContext.getPackageName();
            App.build = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + "";
            App.version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            JSONObject appJson = App.build();

            JSONObject crashJson = Crash.build();

            // Seconds since the epoch: 1700000000123 ms becomes 1700000000. The same string goes
            // into "ts" and into the signature, so the two always agree.
            long timeStamp = System.currentTimeMillis() / 1000;
            JSONObject requestJson = new JSONObject();
            requestJson.put("app", appJson);
            requestJson.put("crash", crashJson);
            requestJson.put("device", deviceJson);
            requestJson.put("ts", timeStamp + "");
            requestJson.put("key", GENERAL_KEY);
            requestJson.put("sign", CryptoUtil.generSign(timeStamp + "", GENERAL_KEY));
            return requestJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
