// Stand-in for the Easemob chat SDK (com.easemob), a chat service that is not rebuilt: login and
// logout of the chat user (no chat server here: any non-empty user and password log in), the
// user's conversations (messages and unread counts) in memory, and chat events to the registered
// listeners. A sent message only joins the local conversation, as there is no server to carry it.
// Answers and events come on a background thread, as the app expects of the SDK.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private volatile String currentUser;
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String user, final String password, final EMCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                    callBack.onError(-1, "user or password is empty");
                    return;
                }
                synchronized (EMChatManager.this) {
                    if (!user.equals(currentUser)) {
                        conversations.clear();
                    }
                    currentUser = user;
                }
                callBack.onSuccess();
            }
        }.start();
    }

    /**
     * The flag is ignored here; the Easemob SDK uses it to unbind the device from push notices.
     */
    public synchronized void logout(boolean unbindDeviceToken) {
        currentUser = null;
        conversations.clear();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Adds a message of the logged-in user to the conversation with its receiver. */
    public synchronized void sendMessage(EMMessage message) {
        if (currentUser != null) {
            getConversation(message.getTo()).addMessage(message, false);
        }
    }

    /** The conversations of the logged-in user, including those that hold no message yet. */
    public synchronized List<EMConversation> getAllConversations() {
        return new ArrayList<EMConversation>(conversations.values());
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Where a message for the logged-in user comes in (the chat server that would send it is not
     * rebuilt): it counts as unread in the sender's conversation and goes to the listeners as a
     * new-message event.
     */
    public void receiveMessage(EMMessage message) {
        final List<EMEventListener> targets;
        synchronized (this) {
            if (currentUser == null) {
                return;
            }
            getConversation(message.getFrom()).addMessage(message, true);
            targets = new ArrayList<EMEventListener>(listeners);
        }
        final EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        new Thread() {
            @Override
            public void run() {
                for (EMEventListener listener : targets) {
                    listener.onEvent(event);
                }
            }
        }.start();
    }
}
