/*
 * Serializable data bean for one chat message: text, sender and receiver, time, read and send
 * state, file paths and image URLs, lat and lon, friend display data and UI flags. It holds no
 * logic beyond getters, setters and toString, and each field is set on its own, so keeping
 * msgType, sendState and the file fields consistent is up to callers. Several fields are declared
 * between their accessors rather than at the top.
 */
package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

public class ChatEntity implements Serializable {

	/**
	 * A fixed UID keeps serialized copies readable after compatible changes such as adding a
	 * field; removing or retyping a field can still break them.
	 */
	private static final long serialVersionUID = 1L;
	private String msg;
	private long addTime;
	/**
	 * A long, while ChatSessionEntity keeps rowId as an int, so copying a value across needs a
	 * narrowing cast.
	 */
	private long rowId;
	private int unread;
	private String fromUser;
	private String toUser;
	/**
	 * Starts at 1 rather than 0; the other int fields start at 0.
	 */
	private int msgType = 1;
	private String localFile;
	private String tag;
	private String friendAvatarUrl;
	private String friendNickName;
	/**
	 * An int here, while ChatSessionEntity stores friendIsPrincess as a boolean, so moving it
	 * between the two needs a conversion.
	 */
	private int friendIsPrincess;
	private String succeedTbImageUrl;
	private String succeedHightImageUrl;
	private String messageFilePath;
	private int notifyType;
	private int topnews;
	/**
	 * File-transfer states use 101–105 and text-message states use 201–203, so the hundreds digit
	 * tells the two apart; sendState starts at 0, which is neither.
	 */
	public final static int SEND_STATE_FILE_SENDING = 101;
	public final static int SEND_STATE_FILE_SEND_FAILED = 102;
	public final static int SEND_STATE_FILE_RECEIVING = 103;
	public final static int SEND_STATE_FILE_RECEIVED = 104;
	public final static int SEND_STATE_FILE_RECEIVE_FAILED = 105;
	public final static int SEND_STATE_MSG_SENDING = 201;
	public final static int SEND_STATE_MSG_SEND_FAILED = 202;
	public final static int SEND_STATE_MSG_SEND_OK = 203;
	private int sendState;

	public String getChatfile() {
		return chatfile;
	}

	public void setChatfile(String chatfile) {
		this.chatfile = chatfile;
	}

	private String chatfile;
	/**
	 * lat and lon are kept as strings; no parsing or range check happens here.
	 */
	private String lat;

	private String lon;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	/**
	 * A boolean kept apart from the int unread count; no code here links the two.
	 */
	private boolean fileUnread;

	public boolean isFileUnread() {
		return fileUnread;
	}

	public void setFileUnread(boolean fileUnread) {
		this.fileUnread = fileUnread;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getFriendIsPrincess() {
		return friendIsPrincess;
	}

	public String getTag() {
		return tag;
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

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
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

	public String getSucceedTbImageUrl() {
		return succeedTbImageUrl;
	}

	public void setSucceedTbImageUrl(String succeedTbImageUrl) {
		this.succeedTbImageUrl = succeedTbImageUrl;
	}

	public String getMessageExtra() {
		return messageExtra;
	}

	public void setMessageExtra(String messageExtra) {
		this.messageExtra = messageExtra;
	}

	public String getSucceedHightImageUrl() {
		return succeedHightImageUrl;
	}

	public void setSucceedHightImageUrl(String succeedHightImageUrl) {
		this.succeedHightImageUrl = succeedHightImageUrl;
	}

	public String getMessageFilePath() {
		return messageFilePath;
	}

	public void setMessageFilePath(String messageFilePath) {
		this.messageFilePath = messageFilePath;
	}

	private String messageExtra;

	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private boolean userOp = false;

	private int isDisturb;

	public boolean isUserOp() {
		return userOp;
	}

	public void setUserOp(boolean userOp) {
		this.userOp = userOp;
	}

	private boolean audioPlaying;

	private boolean extSmily;
	private String extSmilyName;

	public boolean isAudioPlaying() {
		return audioPlaying;
	}

	public String getExtSmilyName() {
		return extSmilyName;
	}

	public void setExtSmilyName(String extSmilyName) {
		this.extSmilyName = extSmilyName;
	}

	public void setAudioPlaying(boolean audioPlaying) {
		this.audioPlaying = audioPlaying;
	}

	public boolean isExtSmily() {
		return extSmily;
	}

	public void setExtSmily(boolean extSmily) {
		this.extSmily = extSmily;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public int getTopnews() {
		return topnews;
	}

	public void setTopnews(int topnews) {
		this.topnews = topnews;
	}

	public int getIsDisturb() {
		return isDisturb;
	}

	public void setIsDisturb(int isDisturb) {
		this.isDisturb = isDisturb;
	}

	public void setFriendIsPrincess(int friendIsPrincess) {
		this.friendIsPrincess = friendIsPrincess;
	}

	@Override
	public String toString() {
		// Includes rowId, msg, both users, addTime, unread, sendState, friend data, localFile,
		// msgType, fileUnread, lat, lon, the smiley fields, userOp, audioPlaying and tag. It
		// leaves out chatfile, messageExtra, messageFilePath, the image URLs, userid, notifyType,
		// topnews and isDisturb, and null fields print as 'null'.
		return "ChatEntity [rowId=" + rowId + ", msg=" + msg + ", fromUser="
				+ fromUser + ", toUser=" + toUser + ", addTime=" + addTime
				+ ", unread=" + unread + ", sendState=" + sendState
				+ ", friendAvatarUrl=" + friendAvatarUrl + ", friendNickName="
				+ friendNickName + ", friendIsPrincess=" + friendIsPrincess
				+ ", localFile=" + localFile + ", msgType=" + msgType
				+ ", fileUnread=" + fileUnread + ", lat=" + lat + ", lon="
				+ lon + ", extSmily=" + extSmily + ", extSmilyName="
				+ extSmilyName + ", userOp=" + userOp + ", audioPlaying="
				+ audioPlaying + ", tag=" + tag + "]";
	}

}
