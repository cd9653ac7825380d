package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One row of the announcement list. isRead is "0" while the current user has not opened it.
 */
public class Announcement implements Serializable {

    private String id;
    private String title;
    private String content;
    private String createTimeDesc;
    private String userName;
    private String isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeDesc() {
        return createTimeDesc;
    }

    public String getUserName() {
        return userName;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
