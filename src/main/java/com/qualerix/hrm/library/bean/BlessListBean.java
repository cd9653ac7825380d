package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * One card of the blessing wall. isRead is 0 for an unread blessing and 1 once read; type 1 is a
 * birthday blessing, any other value an anniversary blessing.
 */
public class BlessListBean implements Serializable {

    private int id;  //blessing id
    private int type;  //blessing type
    private String blessing;  //blessing text
    private String bgPictureFile;  //background picture
    private int isPicture;  //1 when pictures are attached
    private String userLogo;  //sender avatar
    private String userName;  //sender
    private String createTime;  //send time
    private int isRead;  //0 unread, 1 read

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getBlessing() {
        return blessing;
    }

    public String getBgPictureFile() {
        return bgPictureFile;
    }

    public int getIsPicture() {
        return isPicture;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getUserName() {
        return userName;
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
