/*
 * Holds one chat group's data as plain fields with getters and setters, and is Serializable so it
 * can be carried whole through Java serialization. GroupInfoDAO stores and restores only GroupId,
 * UserID, GroupName, GroupNum, GroupHeadImg, GroupIntro, Distance, UserName, IsPrivate and
 * HasNotice. An entity read back from that cache therefore has Status, IsRecommend, CreateTime,
 * Audittime and GroupMembersLimit left at 0 or null.
 */
package com.qualerix.dianshangbao.chat.group.model;

import java.io.Serializable;

public class ChatGroupMainEntity implements Serializable {

    private int UserID;
    private String GroupName;   //群名称
    private int Status;//群状态
    private int GroupNum;//群人数
    private String GroupHeadImg;//群头像
    private String GroupIntro;//群介绍
    private int IsRecommend;//是否推荐
    /**
     * Primary key of the group cache table; GroupInfoDAO deletes and looks up rows by this value.
     */
    private int GroupId;
    private String CreateTime;//创建时间

    /**
     * Kept as text, not a number, both here and in the cache column of the same name.
     */
    private String Distance;

    private String UserName;

    /**
     * GroupInfoDAO stores this in the integer column isPrivate, and HasNotice below in the column
     * notice, so both keep whatever int the setters receive.
     */
    private int IsPrivate;//是否隐藏
    private int HasNotice;//是否公告
    private String Audittime;
    private int GroupMembersLimit;


    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getGroupNum() {
        return GroupNum;
    }

    public void setGroupNum(int groupNum) {
        GroupNum = groupNum;
    }

    public String getGroupHeadImg() {
        return GroupHeadImg;
    }

    public void setGroupHeadImg(String groupHeadImg) {
        GroupHeadImg = groupHeadImg;
    }

    public String getGroupIntro() {
        return GroupIntro;
    }

    public void setGroupIntro(String groupIntro) {
        GroupIntro = groupIntro;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getAudittime() {
        return Audittime;
    }

    public void setAudittime(String audittime) {
        Audittime = audittime;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public int getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        IsPrivate = isPrivate;
    }

    public int getHasNotice() {
        return HasNotice;
    }

    public void setHasNotice(int hasNotice) {
        HasNotice = hasNotice;
    }

    public int getGroupMembersLimit() {
        return GroupMembersLimit;
    }

    public void setGroupMembersLimit(int groupMembersLimit) {
        GroupMembersLimit = groupMembersLimit;
    }


}
