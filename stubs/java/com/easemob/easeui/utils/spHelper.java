// Stand-in for EaseUI (com.easemob.easeui), the chat UI kit of a chat service that is not
// rebuilt: keeps the nickname of each chat user id, for the chat screens to show.
package com.easemob.easeui.utils;

import android.content.Context;

public class spHelper {

    public static void setUserInfor(Context context, String uid, String nickname) {
        context.getSharedPreferences("easeui_userinfo", Context.MODE_PRIVATE).edit()
                .putString(uid, nickname).apply();
    }

    /** The nickname kept for uid, or null. */
    public static String getUserInfor(Context context, String uid) {
        return context.getSharedPreferences("easeui_userinfo", Context.MODE_PRIVATE).getString(uid, null);
    }
}
