package com.qualerix.dianshangbao.chat.bean;

/**
 * Unread counter of one pushed notice kind, stored by DBManager: childId is the push type,
 * parentId the session type it is listed under, msgnum the number of unread pushes.
 */
public class PushMsgBean {

    private int childId;
    private int parentId;
    private int msgnum;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getMsgnum() {
        return msgnum;
    }

    public void setMsgnum(int msgnum) {
        this.msgnum = msgnum;
    }
}
