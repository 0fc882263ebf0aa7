// Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not rebuilt:
// the receiver of what the push service delivers. A broadcast with the extra "content" is a
// pushed text message and goes to onTextMessage; one with "custom_content" is the click on a
// pushed notification and goes to onNotifactionClickedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    /**
     * This stub never calls the register, tag or shown callbacks, which XG push does.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_CONTENT)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT)));
        } else if (intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
