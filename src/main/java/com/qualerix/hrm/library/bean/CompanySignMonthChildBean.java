/*
 * Holds one row of CompanySignMonthBean's monthly list: an int empId, a name, and day and
 * work-time figures kept as strings.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class CompanySignMonthChildBean implements Serializable{
    /**
     * empId is an int here but a String in AttenceMonthCountListBean, so joining rows from the two
     * beans needs a conversion.
     */
    private int empId;
    private String name;
    /**
     * The day and work-time figures are unparsed strings and stay null until set.
     */
    private String actualDay;
    private String leaveDay;
    private String overtimeDay;
    private String workTime;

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

    public String getOvertimeDay() {
        return overtimeDay;
    }

    public void setOvertimeDay(String overtimeDay) {
        this.overtimeDay = overtimeDay;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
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
}
