package com.qualerix.hrm.core.model;

/**
 * One message of the message center list; state true means unread.
 */
public class MessageMoel {
    private String id;
    private String title;
    private String gmtCreate;
    private boolean state;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
