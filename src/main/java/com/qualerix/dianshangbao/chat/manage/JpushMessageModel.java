package com.qualerix.dianshangbao.chat.manage;

import java.io.Serializable;

/**
 * Payload of a JPush / GeTui notification, parsed by Gson from the push JSON: push type,
 * target user id, receiving IM user, title, text and push time in seconds. Passed in Intents.
 */
public class JpushMessageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String userid;
    private String to_user_id;
    private String title;
    private String content;
    private long push_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPush_time() {
        return push_time;
    }
}
