// Stand-in for the Easemob chat SDK (com.easemob), a chat service that is not rebuilt: the
// conversation with one user, kept in memory; counts the messages not read yet.
package com.easemob.chat;

public class EMConversation {

    private int unread;

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    synchronized void addUnread() {
        unread++;
    }
}
