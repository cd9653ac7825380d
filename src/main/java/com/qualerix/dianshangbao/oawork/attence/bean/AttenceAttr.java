/*
 * Holds one attendance rule as plain mutable state: company address and coordinates with an
 * offset, department and user identifiers, sign-in and sign-out times, alert switches and alert
 * times, a week cycle, an edit marker and a previous rule id. Every setter stores its argument
 * unchanged except the two alert-time setters, which store the result of TimeUtil.minute2Second
 * instead. The fields have package access, so code in the same package that writes them directly
 * skips that conversion.
 */
package com.qualerix.dianshangbao.oawork.attence.bean;

import unnamed.TimeUtil;

public class AttenceAttr {

    String companyAddress;//公司地点
    String deptId;//部门ID
    String inAlertTime;//上班提醒时间
    String inTime;
    /**
     * The boolean fields are read through isX and written through setX without the is prefix, so
     * JavaBean-style introspection sees properties named cover, inAlert and outAlert rather than
     * isCover and so on.
     */
    boolean isCover;
    boolean isInAlert;
    boolean isOutAlert;
    String outAlertTime;//下班提醒时间
    String outTime;
    String positionLat;
    String positionLon;
    String positionOffset;
    String userId;
    String visitId;
    String weekCycle;
    /**
     * Kept as a String, unlike the boolean switches above it, so null is a possible state distinct
     * from any value that was set.
     */
    String isEdit;//是否可修改
    String lastRuleid;
    String slaveDeptId;

    public String getSlaveDeptId() {
        return slaveDeptId;
    }

    public void setSlaveDeptId(String slaveDeptId) {
        this.slaveDeptId = slaveDeptId;
    }

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }

    public String getLastRuleid() {
        return lastRuleid;
    }

    public void setLastRuleid(String lastRuleid) {
        this.lastRuleid = lastRuleid;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getInAlertTime() {
        return inAlertTime;
    }

    /**
     * Stores the converted value, not the argument, so getInAlertTime does not echo what was
     * passed in; reading the value and setting it again runs it through minute2Second a second
     * time.
     */
    public void setInAlertTime(String time) {
        this.inAlertTime = TimeUtil.minute2Second(time);
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public boolean isInAlert() {
        return isInAlert;
    }

    public void setInAlert(boolean inAlert) {
        isInAlert = inAlert;
    }

    public boolean isOutAlert() {
        return isOutAlert;
    }

    public void setOutAlert(boolean outAlert) {
        isOutAlert = outAlert;
    }

    public String getOutAlertTime() {
        return outAlertTime;
    }

    /**
     * Same conversion as setInAlertTime, applied to the sign-off alert time, with the same effect
     * of converting again on every call.
     */
    public void setOutAlertTime(String time) {
        this.outAlertTime = TimeUtil.minute2Second(time);
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getPositionLat() {
        return positionLat;
    }

    public void setPositionLat(String positionLat) {
        this.positionLat = positionLat;
    }

    public String getPositionLon() {
        return positionLon;
    }

    public void setPositionLon(String positionLon) {
        this.positionLon = positionLon;
    }

    public String getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(String positionOffset) {
        this.positionOffset = positionOffset;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getWeekCycle() {
        return weekCycle;
    }

    public void setWeekCycle(String weekCycle) {
        this.weekCycle = weekCycle;
    }
}
