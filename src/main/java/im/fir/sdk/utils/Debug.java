/*
 * Wraps android.util.Log under the default tag FIR_SDK: debug lines are written only while the
 * static DEBUG flag is true, errors always, and a null message is logged as "null".
 */
package im.fir.sdk.utils;

import android.util.Log;

public class Debug {

    public static final String TAG = "FIR_SDK";
    public static boolean DEBUG = false;

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
