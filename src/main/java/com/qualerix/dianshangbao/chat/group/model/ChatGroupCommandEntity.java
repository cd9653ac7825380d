package com.qualerix.dianshangbao.chat.group.model;

import java.io.Serializable;

/**
 * A group control command ("kickOff", "exit", "applyForJoin") with the group it concerns and
 * the user who issued or is affected by it; handled by GroupChatManager.chatGroupCommand.
 */
public class ChatGroupCommandEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String command;
    private String groupName;
    private String groupId;
    private String userId;
    private String userNickname;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
}
