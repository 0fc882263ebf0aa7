package com.zalvitro.szzj.utils;

import android.app.Notification;
import android.content.Context;

import com.zalvitro.szzj.R;

/**
 * @description 自定义通知
 */
@SuppressWarnings("deprecation")
public class MyNotification extends Notification {

    private static MyNotification notification;

    public MyNotification(int icon, String tickerText, int when) {
    }

    public static MyNotification getInstance(Context context){
        if (notification == null){
            notification = new MyNotification(R.drawable.ic_icon, "内容", 0);
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        return notification;
    }

}
