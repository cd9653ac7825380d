package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One company message. type 1 is an announcement (relateId is its id), type 2 another notice
 * and type 3 the local end-of-list row.
 */
public class MessageCompanyItemModel implements Serializable {

    private int type;
    private String relateId;
    private String title;
    private String content;
    private String createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
