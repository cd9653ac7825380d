package com.qualerix.dianshangbao.chat.model;

/**
 * One member of a group chat room as cached by GroupUserDao: row id, room, user id, name,
 * avatar and role in the room.
 */
public class GroupMemberModel {

    private int id;
    private String roomid;
    private String user_id;
    private String user_name;
    private String user_pic;
    private String role;

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
