package com.qualerix.dianshangbao.chat.model;

/**
 * A chat room as returned (JSON list) by the Openfire mucChat / roominfo plugin: room name
 * (the JID local part), natural (display) name and the room password.
 */
public class RoomModel {

    private String name;
    private String naturalName;
    private String roomPassword;

    public String getName() {
        return name;
    }

    public String getNaturalName() {
        return naturalName;
    }

    public String getRoomPassword() {
        return roomPassword;
    }
}
