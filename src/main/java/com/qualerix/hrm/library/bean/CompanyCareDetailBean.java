package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * One company care or festival blessing entry. isRead is 0 while the entry is unread.
 */
public class CompanyCareDetailBean implements Serializable {

    private int id;  //company care id
    private String title;  //title
    private String content;  //text
    private String url;  //picture address
    private String createTime;  //send time
    private int isRead;  //0 unread, 1 read

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
