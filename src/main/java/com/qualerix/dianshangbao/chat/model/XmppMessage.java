package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

/**
 * A message passed between the XMPP layer and ChatManager / GroupChatManager. msg carries the
 * JSON of a MsgStructEntity; user is the peer's IM number; time is in seconds. For group
 * messages roomid / roomName / roomImg name the room. Handed over in Bundles, so Serializable.
 */
public class XmppMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private String msg;
    private long time;
    /**
     * Message type (MsgStructEntity message type), 0 for a received message.
     */
    private int type;
    private String roomid;
    private String roomName;
    private String roomImg;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The message type set by setType.
     */
    public int getiType() {
        return type;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomImg() {
        return roomImg;
    }

    public void setRoomImg(String roomImg) {
        this.roomImg = roomImg;
    }

    @Override
    public String toString() {
        return "XmppMessage{user=" + user + ", time=" + time + ", type=" + type
                + (roomid != null ? ", roomid=" + roomid : "") + ", msg=" + msg + "}";
    }
}
