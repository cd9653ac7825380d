/*
 * Groups a searched month string and department and employee id strings with the
 * AttenceMonthCountListBean rows for that month.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

public class AttenceStaticBean implements Serializable{
    /**
     * deptIds and empIds are single strings despite their plural names; this class neither splits
     * nor checks them.
     */
    private String deptIds;
    private String empIds;
    /**
     * Left null until set, so callers that iterate it must check for null first.
     */
    private List<AttenceMonthCountListBean> monthCountList ;
    private String searchMonth;

    public String getSearchMonth() {
        return searchMonth;
    }

    public void setSearchMonth(String searchMonth) {
        this.searchMonth = searchMonth;
    }

    public List<AttenceMonthCountListBean> getMonthCountList() {
        return monthCountList;
    }

    public void setMonthCountList(List<AttenceMonthCountListBean> monthCountList) {
        this.monthCountList = monthCountList;
    }

    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    public String getEmpIds() {
        return empIds;
    }

    public void setEmpIds(String empIds) {
        this.empIds = empIds;
    }
}
