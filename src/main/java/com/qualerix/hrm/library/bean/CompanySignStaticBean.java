/*
 * Holds a company's sign statistics in nine int fields with getters and setters and no logic;
 * every count defaults to 0 when not set.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class CompanySignStaticBean implements Serializable{
    /**
     * companyId is an int here, as in CompanySignMonthBean, but a String in
     * AttenceMonthCountListBean.
     */
    private int companyId;
    /**
     * actualNum and totalNum are stored separately; nothing here keeps actualNum within totalNum
     * or makes the other counts add up to either one.
     */
    private int actualNum;
    private int totalNum;
    private int vacationNum;
    private int noSignNum;
    private int noOutNum;
    private int lateNum;
    private int earlyNum;
    /**
     * outSideNum is declared last, but its accessors come first; this order has no effect on
     * serialization, which matches fields by name.
     */
    private int outSideNum;

    public int getOutSideNum() {
        return outSideNum;
    }

    public void setOutSideNum(int outSideNum) {
        this.outSideNum = outSideNum;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getActualNum() {
        return actualNum;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getVacationNum() {
        return vacationNum;
    }

    public void setVacationNum(int vacationNum) {
        this.vacationNum = vacationNum;
    }

    public int getNoSignNum() {
        return noSignNum;
    }

    public void setNoSignNum(int noSignNum) {
        this.noSignNum = noSignNum;
    }

    public int getNoOutNum() {
        return noOutNum;
    }

    public void setNoOutNum(int noOutNum) {
        this.noOutNum = noOutNum;
    }

    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getEarlyNum() {
        return earlyNum;
    }

    public void setEarlyNum(int earlyNum) {
        this.earlyNum = earlyNum;
    }
}
