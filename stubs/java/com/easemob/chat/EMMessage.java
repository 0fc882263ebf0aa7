// Stand-in for the Easemob chat SDK (com.easemob), a chat service that is not rebuilt: a chat
// message (its type, sender and string attributes such as "nickname").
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

    public EMMessage(Type type, String from) {
        this.type = type;
        this.from = from;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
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
