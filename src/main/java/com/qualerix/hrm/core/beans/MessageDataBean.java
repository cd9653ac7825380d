/*
 * Serializable container that holds MessageMoel entries in a string-keyed map and exposes them
 * either as the map or as a list.
 */
package com.qualerix.hrm.core.beans;

import com.qualerix.hrm.core.model.MessageMoel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageDataBean implements Serializable {

    private Map<String, MessageMoel> messageMap = new HashMap<>();

    public Map<String, MessageMoel> getMessageMap() {
        return messageMap;
    }

    /**
     * Replaces the whole map reference, so the bean then shares that map with the caller rather
     * than copying it.
     */
    public void setMessageMap(Map<String, MessageMoel> messageMap) {
        this.messageMap = messageMap;
    }

    /**
     * Builds a new list per call from the key set, so edits to the list leave the map untouched;
     * order is the map's iteration order.
     */
    public ArrayList<MessageMoel> getMessageArrayList() {
        ArrayList<MessageMoel> list = new ArrayList<MessageMoel>();
        for (String key : messageMap.keySet()) {
            list.add(messageMap.get(key));
        }
        return list;
    }
}
