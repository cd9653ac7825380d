package com.qualerix.dianshangbao.chat.model;

/**
 * System push delivered as an XMPP "normal" message; parsed by Gson from the message body
 * (push type, target user id, title, text and push time in seconds).
 */
public class IMPushMessageModel {

    private int type;
    private String userid;
    private String title;
    private String content;
    private long push_time;

    public int getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public long getPush_time() {
        return push_time;
    }
}
