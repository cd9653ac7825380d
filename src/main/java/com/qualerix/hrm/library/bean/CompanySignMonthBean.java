/*
 * Holds a company's monthly sign totals as ints together with a simpleList of
 * CompanySignMonthChildBean rows; all of them serialize together.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

public class CompanySignMonthBean implements Serializable{
    private int companyId;
    /**
     * Each total is a primitive int that defaults to 0, so an unset total reads as zero and never
     * as null, unlike the String counts in AttenceMonthCountListBean.
     */
    private int totalNoSign;
    private int totalAbsent;
    private int totalLate;
    private int totalEarly;
    private int totalOutSide;
    /**
     * totalSignNum is stored as given; nothing here checks it against the other totals or the list
     * size.
     */
    private int totalSignNum;
    /**
     * simpleList is null until set, so code that loops over it must check first.
     */
    private List<CompanySignMonthChildBean> simpleList;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getTotalNoSign() {
        return totalNoSign;
    }

    public void setTotalNoSign(int totalNoSign) {
        this.totalNoSign = totalNoSign;
    }

    public int getTotalAbsent() {
        return totalAbsent;
    }

    public void setTotalAbsent(int totalAbsent) {
        this.totalAbsent = totalAbsent;
    }

    public int getTotalLate() {
        return totalLate;
    }

    public void setTotalLate(int totalLate) {
        this.totalLate = totalLate;
    }

    public int getTotalEarly() {
        return totalEarly;
    }

    public void setTotalEarly(int totalEarly) {
        this.totalEarly = totalEarly;
    }

    public int getTotalOutSide() {
        return totalOutSide;
    }

    public void setTotalOutSide(int totalOutSide) {
        this.totalOutSide = totalOutSide;
    }

    public int getTotalSignNum() {
        return totalSignNum;
    }

    public void setTotalSignNum(int totalSignNum) {
        this.totalSignNum = totalSignNum;
    }

    public List<CompanySignMonthChildBean> getSimpleList() {
        return simpleList;
    }

    public void setSimpleList(List<CompanySignMonthChildBean> simpleList) {
        this.simpleList = simpleList;
    }
}
