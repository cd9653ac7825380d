package com.qualerix.dianshangbao.chat.model;

/**
 * A queued request for the offline messages of one group room: the user's JID, the room name
 * and the time of the last message already stored.
 */
public class GroupParamModel {

    private String toJID;
    private String roomTrueName;
    private String time;

    public String getToJID() {
        return toJID;
    }

    public void setToJID(String toJID) {
        this.toJID = toJID;
    }

    public String getRoomTrueName() {
        return roomTrueName;
    }

    public void setRoomTrueName(String roomTrueName) {
        this.roomTrueName = roomTrueName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
