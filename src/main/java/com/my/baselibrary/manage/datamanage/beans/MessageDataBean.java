/*
 * Keeps message objects in a HashMap and can return them as a list of values.
 */
package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageDataBean implements Serializable {
    private Map<String, MessageMoel> messageMap = new HashMap<>();

    public Map<String, MessageMoel> getMessageMap() {
        return messageMap;
    }

    public void setMessageMap(Map<String, MessageMoel> messageMap) {
        this.messageMap = messageMap;
    }

    /**
     * Builds a new list on each call, in the HashMap's unspecified order. Changing the list does
     * not touch the map, and an empty map gives an empty list.
     */
    public ArrayList<MessageMoel> getMessageArrayList() {
        ArrayList<MessageMoel> moels = new ArrayList<>();
        for (String key : this.messageMap.keySet()) {
            moels.add(this.messageMap.get(key));
        }
        return moels;
    }
}
