/*
 * Describes one chat message: an integer type taken from the constants below, plus the body,
 * content, file path, time, two image URLs and an extra string. Besides the getters and setters,
 * the static getChatContent turns a type and a body into a short preview line. It reads the user
 * name from the DataManager singleton at the moment it is called.
 */
package com.qualerix.dianshangbao.chat.model;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.io.Serializable;

public class MsgStructEntity implements Serializable {


    public static final int TYPE_TEXT_MSG = 1;    //文本
    public static final int TYPE_PICTURE_MSG = 2;    //图片
    public static final int TYPE_AUDIO_MSG = 3;    //语音

    public static final int TYPE_LOCATION_MSG = 4;    // 位置
    public static final int TYPE_FILE_MSG = 5;    // 文件
    public static final int GROUP_COMMAND = 6;    // 组通知
    public static final int TYPE_GIF_MSG = 7;    //gif图

    public static final int TYPE_SMALL_VIDEO = 8; //短视频


    public static final int TYPE_EXT_SMILY_MSG = -9;//自定义表情

    public static final int TYPE_SECRET_MSG = -7;//群聊加密消息
    /**
     * Has the same value 5 as TYPE_FILE_MSG, so any check on the type, getChatContent included,
     * handles both alike.
     */
    public static final int TYPE_CONTACTS_UPDATE = 5;   //通讯簿更新

    public static final int TYPE_INVITE_UPDATE = 500;   //邀请
    /**
     * Shares the value 8 with TYPE_SMALL_VIDEO in the same way.
     */
    public static final int TYPE_CHAT_GROUP_COMMAND = 8; // 组通知
    public static final int TYPE_WORK_MSG = 9; //工作圈
    public static final int TYPE_APP = 101;
    public static final int TYPE_WEB = 102;


    private int messageType;//消息类型
    private String messageFilePath;
    private String messageContent;
    /**
     * Boxed Long, so it is null until set, and unboxing an unset value throws.
     */
    private Long messageTime;
    private String succeedHightImageUrl;
    private String succeedTbImageUrl;
    private String messageExtra;
    private String messageBody;

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    /**
     * Picks a preview by type and falls back to the generic text for every unlisted type, such as
     * 8 or 101. Picture, voice, location and text previews are prefixed with the name of the user
     * DataManager holds, followed by a colon. Only the text case uses messageBody: with type 1, a
     * user name X and body hi, it returns X:hi. File and gif types get fixed text without a name.
     */
    public static String getChatContent(int messageType, String messageBody) {
        String content = "你收到一条消息";
        if (messageType == TYPE_PICTURE_MSG) {
            content = DataManager.getInstance(BaseApplication.getContext()).getUser().getName() + ":" + "图片";
        } else if (messageType == TYPE_AUDIO_MSG) {
            content = DataManager.getInstance(BaseApplication.getContext()).getUser().getName() + ":" + "语音";
        } else if (messageType == TYPE_LOCATION_MSG) {
            content = DataManager.getInstance(BaseApplication.getContext()).getUser().getName() + ":" + "位置";
        } else if (messageType == TYPE_TEXT_MSG) {
            content = DataManager.getInstance(BaseApplication.getContext()).getUser().getName() + ":" + messageBody;
        } else if (messageType == TYPE_FILE_MSG) {
            content = "你收到一条文件消息";
        } else if (messageType == TYPE_GIF_MSG) {
            content = "动画表情";
        }
        return content;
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

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageFilePath() {
        return messageFilePath;
    }

    public void setMessageFilePath(String messageFilePath) {
        this.messageFilePath = messageFilePath;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Long messageTime) {
        this.messageTime = messageTime;
    }
}
