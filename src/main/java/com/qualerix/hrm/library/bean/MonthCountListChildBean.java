/*
 * Holds one row of a monthly attendance summary for a single employee: day counts and hour totals,
 * plus the row number, company and employee identifiers, and display names. Every figure is kept
 * as text exactly as it was set, so any caller that needs arithmetic must parse it itself. Being
 * Serializable lets rows travel inside Java object streams.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class MonthCountListChildBean implements Serializable {

    /**
     * The day-count fields, from here through tripDay, are plain strings with no format check, and
     * each stays null until its setter is called.
     */
    private String needDay;
    private String actualDay;
    private String leaveDay;
    private String outsideDay;
    private String tripDay;
    /**
     * The hour fields, from here through workTime, follow the same rule: they are stored and
     * returned unchanged as text.
     */
    private String outsideHour;
    private String lateHour;
    private String earlyHour;
    private String workTime;
    /**
     * Numeric fields default to 0 when never set, so a zero can mean either a real zero or a
     * missing value.
     */
    private int no;
    private int companyId;
    private int empId;
    private String name;
    private String deptName;
    /**
     * A text identifier kept apart from the numeric empId; nothing in this class ties the two
     * together or checks that they agree.
     */
    private String userNo;

    public String getNeedDay() {
        return needDay;
    }

    public void setNeedDay(String needDay) {
        this.needDay = needDay;
    }

    public String getActualDay() {
        return actualDay;
    }

    public void setActualDay(String actualDay) {
        this.actualDay = actualDay;
    }

    public String getLeaveDay() {
        return leaveDay;
    }

    public void setLeaveDay(String leaveDay) {
        this.leaveDay = leaveDay;
    }

    public String getOutsideDay() {
        return outsideDay;
    }

    public void setOutsideDay(String outsideDay) {
        this.outsideDay = outsideDay;
    }

    public String getTripDay() {
        return tripDay;
    }

    public void setTripDay(String tripDay) {
        this.tripDay = tripDay;
    }

    public String getOutsideHour() {
        return outsideHour;
    }

    public void setOutsideHour(String outsideHour) {
        this.outsideHour = outsideHour;
    }

    public String getLateHour() {
        return lateHour;
    }

    public void setLateHour(String lateHour) {
        this.lateHour = lateHour;
    }

    public String getEarlyHour() {
        return earlyHour;
    }

    public void setEarlyHour(String earlyHour) {
        this.earlyHour = earlyHour;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
