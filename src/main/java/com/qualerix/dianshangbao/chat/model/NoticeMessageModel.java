package com.qualerix.dianshangbao.chat.model;

/**
 * A fixed notice session (care, pending work, replies, reports, company notice) put into the
 * session list on first start: its session id, push type, title and preview text.
 */
public class NoticeMessageModel {

    private String msgid;
    private int type;
    private String title;
    private String content;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setContent(String content) {
        this.content = content;
    }
}
