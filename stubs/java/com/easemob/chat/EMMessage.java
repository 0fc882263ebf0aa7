// Stand-in for the Easemob chat SDK (com.easemob), a chat service that is not rebuilt: a chat
// message (its type, sender, receiver, text, time and string attributes such as "nickname").
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, LOCATION, VOICE
    }

    private final Type type;
    private final String from;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private final long msgTime = System.currentTimeMillis();
    private String to;
    private String text;

    public EMMessage(Type type, String from) {
        this.type = type;
        this.from = from;
    }

    /** A text message from the logged-in user to the user {@code to}. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = new EMMessage(Type.TXT, EMChatManager.getInstance().getCurrentUser());
        message.text = text;
        message.to = to;
        return message;
    }

    /** A text message from the user {@code from}, as the chat server hands it to receiveMessage. */
    public static EMMessage createTxtReceiveMessage(String text, String from) {
        EMMessage message = new EMMessage(Type.TXT, from);
        message.text = text;
        message.to = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The text of a TXT message; null for other types. */
    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", type:" + type + ", attributes:" + attributes + "}";
    }
}
