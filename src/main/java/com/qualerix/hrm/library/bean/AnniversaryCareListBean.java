/*
 * Holds one person's entry in the anniversary care list as plain strings and int flags, with
 * getters and setters, and serializes as part of AnniversaryCareBean.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class AnniversaryCareListBean implements Serializable {
    /**
     * Dates stay strings as received; nothing here parses them or checks their format.
     */
    private String cutJoinDate; //入职日期
    private String cutBirthday;  //出生日期
    private String deptName;
    /**
     * The int fields hasSent, isRead and anniversary start at 0, so a value never set reads the
     * same as an explicit 0.
     */
    private int hasSent;  //是否祝福过(受我参与的人员祝福)
    private String name;  //姓名
    private String receiveUid;  //接收人uid
    /**
     * Sex is kept as a raw string, so any other value, or null, passes through unchanged.
     */
    private String sex;  //性别  F,M
    private int isRead; //是否已读
    private String userHeadImg;  //头像
    private int anniversary;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCutJoinDate() {
        return cutJoinDate;
    }

    public void setCutJoinDate(String cutJoinDate) {
        this.cutJoinDate = cutJoinDate;
    }

    public String getCutBirthday() {
        return cutBirthday;
    }

    public void setCutBirthday(String cutBirthday) {
        this.cutBirthday = cutBirthday;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getHasSent() {
        return hasSent;
    }

    public void setHasSent(int hasSent) {
        this.hasSent = hasSent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public int getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(int anniversary) {
        this.anniversary = anniversary;
    }
}
