// Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not rebuilt:
// the device token that registration gives (null before the first registration).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static final String PREFS = "XGPush";

    /**
     * Does nothing here; XG push turns on its debug logging.
     */
    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("token", null);
    }
}
