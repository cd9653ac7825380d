package com.qualerix.dianshangbao.chat.group.model;

import java.io.Serializable;

/**
 * One message of a group chat room, as stored in the chatHistory table of GroupChatManager
 * and shown by GroupChatAdapter.
 */
public class GroupChatEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roomId;
    private String groupname;
    private String groupimg;
    private String msg;
    private long addTime;
    private long rowId;
    private int unread;
    private String fromUser;
    private String toUser;
    private int msgType = 1;
    private String localFile;
    private String tag;
    private String friendAvatarUrl;
    private String friendNickName;
    private int sendState;
    private String chatfile;
    private String lat;
    private String lon;
    private boolean fileUnread;
    private boolean extSmily;
    private String extSmilyName;
    private boolean userOp;
    private boolean audioPlaying;
    private String succeedTbImageUrl;
    private String succeedHightImageUrl;
    private String messageExtra;
    private String messageFilePath;
    private String userid;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupimg() {
        return groupimg;
    }

    public void setGroupimg(String groupimg) {
        this.groupimg = groupimg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFriendAvatarUrl() {
        return friendAvatarUrl;
    }

    public void setFriendAvatarUrl(String friendAvatarUrl) {
        this.friendAvatarUrl = friendAvatarUrl;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getChatfile() {
        return chatfile;
    }

    public void setChatfile(String chatfile) {
        this.chatfile = chatfile;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public boolean isFileUnread() {
        return fileUnread;
    }

    public void setFileUnread(boolean fileUnread) {
        this.fileUnread = fileUnread;
    }

    public boolean isExtSmily() {
        return extSmily;
    }

    public void setExtSmily(boolean extSmily) {
        this.extSmily = extSmily;
    }

    public String getExtSmilyName() {
        return extSmilyName;
    }

    public void setExtSmilyName(String extSmilyName) {
        this.extSmilyName = extSmilyName;
    }

    public boolean isUserOp() {
        return userOp;
    }

    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }

    public String getSucceedTbImageUrl() {
        return succeedTbImageUrl;
    }

    public void setSucceedTbImageUrl(String succeedTbImageUrl) {
        this.succeedTbImageUrl = succeedTbImageUrl;
    }

    public String getSucceedHightImageUrl() {
        return succeedHightImageUrl;
    }

    public void setSucceedHightImageUrl(String succeedHightImageUrl) {
        this.succeedHightImageUrl = succeedHightImageUrl;
    }

    public String getMessageExtra() {
        return messageExtra;
    }

    public void setMessageExtra(String messageExtra) {
        this.messageExtra = messageExtra;
    }

    public String getMessageFilePath() {
        return messageFilePath;
    }

    public void setMessageFilePath(String messageFilePath) {
        this.messageFilePath = messageFilePath;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
