/*
 * Serializable holder for an untyped activity value, a tag name and an int rid.
 */
package com.qualerix.hrm.core.model;

import java.io.Serializable;

public class ChatSetModel implements Serializable{
    /**
     * Typed Object, so Java serialization of this model throws NotSerializableException if the
     * stored value is not Serializable.
     */
    private Object activity;
    private String tagname;
    private int rid;

    public Object getActivity() {
        return activity;
    }

    public void setActivity(Object activity) {
        this.activity = activity;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
