/*
 * Groups a searched date and a workDay string with a list of CompanySignResultChildBean entries;
 * serialization needs that list and its elements to be serializable.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

public class CompanySignResultBean implements Serializable {
    private String searchDate ;
    private String workDay;
    /**
     * signResultList is null until set, so callers must check before iterating.
     */
    private List<CompanySignResultChildBean> signResultList;

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public List<CompanySignResultChildBean> getSignResultList() {
        return signResultList;
    }

    public void setSignResultList(List<CompanySignResultChildBean> signResultList) {
        this.signResultList = signResultList;
    }
}
