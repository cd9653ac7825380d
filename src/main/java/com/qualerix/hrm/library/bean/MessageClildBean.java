package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * One heart-care message. Types 1 and 3 are company care, 2 and 4 are greeting cards; isRead is 0
 * while the message is unread.
 */
public class MessageClildBean implements Serializable {

    private int id;  //message id
    private int type;  //message type
    private String title;  //title
    private String content;  //text
    private String senderName;  //sender
    private String userHeadImg;  //sender avatar
    private String createTime;  //time
    private int isRead;  //0 while unread

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }
}
