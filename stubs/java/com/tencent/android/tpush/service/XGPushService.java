// Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not rebuilt:
// the background service the app starts; with no push server here it has nothing to do.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does nothing here; in XG push this service holds the push connection.
 */
public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
