// Stand-in for the Easemob chat SDK (com.easemob), a chat service that is not rebuilt: tells
// whether a chat user is logged in (see EMChatManager).
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
