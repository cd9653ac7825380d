/*
 * Serializable holder of a version string, an int type and a list of MessageMoel entries.
 */
package com.qualerix.hrm.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageHomeModel implements Serializable{
    /**
     * The field and its accessors are spelled verion, so callers must use getVerion and setVerion.
     */
    private String verion;
    private int type;
    /**
     * Starts empty. For this model to serialize, every MessageMoel in the list must be
     * Serializable.
     */
    private ArrayList<MessageMoel> messagelist=new ArrayList<>();

    public ArrayList<MessageMoel> getMessagelist() {
        return messagelist;
    }

    public void setMessagelist(ArrayList<MessageMoel> messagelist) {
        this.messagelist = messagelist;
    }

    public String getVerion() {
        return verion;
    }

    public void setVerion(String verion) {
        this.verion = verion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
