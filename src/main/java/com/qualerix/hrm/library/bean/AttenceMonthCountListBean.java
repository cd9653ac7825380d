/*
 * Holds one employee's monthly attendance summary, in which every field is a String with a getter
 * and setter, including the counts and the day and hour totals. Rows sit in AttenceStaticBean's
 * monthCountList and serialize with it. Nothing here parses or checks values. Callers that add or
 * compare them must convert the strings themselves and cope with null for any field never set.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class AttenceMonthCountListBean implements Serializable{
    /**
     * Counts such as outsideCount, earlyCount, lateCount, noOutCount and noSignCount are strings,
     * so "10" sorts before "9" when compared as text rather than parsed.
     */
    private String outsideCount;
    /**
     * Day fields are strings too, so text such as "0.5" would make Integer.parseInt throw; parsing
     * into a decimal type accepts both whole and fractional text.
     */
    private String remainderDay;
    private String absentDay;
    private String actualDay;
    /**
     * companyId, deptId and empId are strings here, while CompanySignMonthBean and
     * CompanySignMonthChildBean hold company and employee ids as int, so matching across these
     * beans needs a conversion.
     */
    private String companyId;
    private String deptId;
    private String deptName;
    private String earlyCount;
    /**
     * earlyHour and lateHour sit beside their counts as separate strings; nothing links a count to
     * its hours.
     */
    private String earlyHour;
    private String empId;
    private String lateCount;
    private String lateHour;
    private String leaveDay;
    private String needDay;
    private String noOutCount;
    private String noSignCount;
    private String normalSignDay;
    private String overtimeDay;
    private String restDay;
    /**
     * userName and userNo are null until set, like every other field here.
     */
    private String userName;
    private String userNo;

    public String getOutsideCount() {
        return outsideCount;
    }

    public void setOutsideCount(String outsideCount) {
        this.outsideCount = outsideCount;
    }

    public String getRemainderDay() {
        return remainderDay;
    }

    public void setRemainderDay(String remainderDay) {
        this.remainderDay = remainderDay;
    }

    public String getAbsentDay() {
        return absentDay;
    }

    public void setAbsentDay(String absentDay) {
        this.absentDay = absentDay;
    }

    public String getActualDay() {
        return actualDay;
    }

    public void setActualDay(String actualDay) {
        this.actualDay = actualDay;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getEarlyCount() {
        return earlyCount;
    }

    public void setEarlyCount(String earlyCount) {
        this.earlyCount = earlyCount;
    }

    public String getEarlyHour() {
        return earlyHour;
    }

    public void setEarlyHour(String earlyHour) {
        this.earlyHour = earlyHour;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getLateCount() {
        return lateCount;
    }

    public void setLateCount(String lateCount) {
        this.lateCount = lateCount;
    }

    public String getLateHour() {
        return lateHour;
    }

    public void setLateHour(String lateHour) {
        this.lateHour = lateHour;
    }

    public String getLeaveDay() {
        return leaveDay;
    }

    public void setLeaveDay(String leaveDay) {
        this.leaveDay = leaveDay;
    }

    public String getNeedDay() {
        return needDay;
    }

    public void setNeedDay(String needDay) {
        this.needDay = needDay;
    }

    public String getNoOutCount() {
        return noOutCount;
    }

    public void setNoOutCount(String noOutCount) {
        this.noOutCount = noOutCount;
    }

    public String getNoSignCount() {
        return noSignCount;
    }

    public void setNoSignCount(String noSignCount) {
        this.noSignCount = noSignCount;
    }

    public String getNormalSignDay() {
        return normalSignDay;
    }

    public void setNormalSignDay(String normalSignDay) {
        this.normalSignDay = normalSignDay;
    }

    public String getOvertimeDay() {
        return overtimeDay;
    }

    public void setOvertimeDay(String overtimeDay) {
        this.overtimeDay = overtimeDay;
    }

    public String getRestDay() {
        return restDay;
    }

    public void setRestDay(String restDay) {
        this.restDay = restDay;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
