/*
 * Holds one announcement for display only: no constructor arguments or setters exist, so the
 * fields are filled only when the object is populated from data, and each getter returns the
 * stored value unchanged.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.List;

/**
 * Full announcement as shown on the detail screen, with the attached pictures in imgsSrc.
 */
public class AnnouncementDetail implements Serializable {

    private String title;
    private String userName;
    private String createTime;
    private String recipientDept;
    private String content;
    private String signature;
    /**
     * The getter hands out this list itself, not a copy, and it stays null if never filled.
     */
    private List<ImageModel> imgsSrc;

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRecipientDept() {
        return recipientDept;
    }

    public String getContent() {
        return content;
    }

    public String getSignature() {
        return signature;
    }

    public List<ImageModel> getImgsSrc() {
        return imgsSrc;
    }
}
