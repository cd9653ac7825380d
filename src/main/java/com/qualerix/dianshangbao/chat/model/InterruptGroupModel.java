package com.qualerix.dianshangbao.chat.model;

/**
 * Do-not-disturb entry of one group room in the user's push config (config_push_im_group):
 * value "0" = do not disturb, "1" = push.
 */
public class InterruptGroupModel {

    private String roomName;
    private String value;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
