package com.qualerix.dianshangbao.chat.model;

/**
 * One offline group message as returned (JSON list) by the Openfire mucChat offmessage plugin:
 * sender and room JIDs, room name, send time and the message body (MsgStructEntity).
 */
public class GroupMsgModel {

    private String fromJID;
    private String toJID;
    private String roomTrueName;
    private String sentDate;
    private MsgStructEntity body;

    public String getFromJID() {
        return fromJID;
    }

    public String getToJID() {
        return toJID;
    }

    public String getRoomTrueName() {
        return roomTrueName;
    }

    public String getSentDate() {
        return sentDate;
    }

    public MsgStructEntity getBody() {
        return body;
    }
}
