// Stand-in for Umeng push (com.umeng.message), a push service that is not rebuilt: the switch
// that turns push on for this app.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Only sets a flag here; Umeng's enable also registers the device for push.
     */
    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
