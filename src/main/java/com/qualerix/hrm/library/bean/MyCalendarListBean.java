/*
 * Carries one calendar view of attendance: a rule type, a message, the current date, totals, the
 * dates spent outside, and per-entry records as AttendanceInfoListBean items. Setters store list
 * references as given, so a list the caller changes after handing it over changes what the getter
 * returns.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

public class MyCalendarListBean implements Serializable {

    private String ruleType;
    private String msg;
    private String nowDate;
    private String totalTime;
    private String attendanceDays;
    private String workDay;
    /**
     * Unlike the other fields, this one is public, so reading or writing it directly has the same
     * effect as going through getLoad and setLoad.
     */
    public String load;
    /**
     * Stays null until setOutsideDate is called, and null is kept distinct from an empty list.
     */
    private List<String> outsideDate;
    private List<AttendanceInfoListBean> attendanceInfoList;

    public String getNowDate() {
        return nowDate;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getOutsideDate() {
        return outsideDate;
    }

    public void setOutsideDate(List<String> outsideDate) {
        this.outsideDate = outsideDate;
    }

    public List<AttendanceInfoListBean> getAttendanceInfoList() {
        return attendanceInfoList;
    }

    public void setAttendanceInfoList(List<AttendanceInfoListBean> attendanceInfoList) {
        this.attendanceInfoList = attendanceInfoList;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getAttendanceDays() {
        return attendanceDays;
    }

    public void setAttendanceDays(String attendanceDays) {
        this.attendanceDays = attendanceDays;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }
}
