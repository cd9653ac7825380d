/*
 * Plain data holder for eight string values of an appeal, each with its own getter and setter.
 * Nothing is checked, converted or derived, so every value is returned exactly as it was set, null
 * included.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * Custom fields of an attendance appeal flow, sent together with a FlowInfoBean.
 */
public class MultipleBean implements Serializable {

    /**
     * All eight fields start null and change only through their setters, so any field that is
     * never set stays null in the object.
     */
    private String city;  //city
    private String startTime;  //start time
    private String endTime;  //end time
    private String signAppealType;  //appeal type
    private String subType;  //second-level type id
    private String recordId;  //sign record id
    private String theme;  //sign status
    private String recordType;  //record type

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSignAppealType() {
        return signAppealType;
    }

    public void setSignAppealType(String signAppealType) {
        this.signAppealType = signAppealType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
