/*
 * Carries two CompanyCareDetailBean objects, one for company care and one for festival greetings,
 * plus a message string. Serializing it requires each non-null detail to be of a serializable
 * class.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class CompanyCareBean implements Serializable {
    //companyCareInfo对象为用户领取公司关怀、节日祝福时返回
    //公司关怀
    private CompanyCareDetailBean companyCareInfo;
    //节日祝福
    private CompanyCareDetailBean companyBlessings;
    private String message;  //提示信息

    /**
     * Both details share one type, so which getter a caller uses decides which kind of detail it
     * receives.
     */
    public CompanyCareDetailBean getCompanyCareInfo() {
        return companyCareInfo;
    }

    public void setCompanyCareInfo(CompanyCareDetailBean companyCareInfo) {
        this.companyCareInfo = companyCareInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CompanyCareDetailBean getCompanyBlessings() {
        return companyBlessings;
    }

    public void setCompanyBlessings(CompanyCareDetailBean companyBlessings) {
        this.companyBlessings = companyBlessings;
    }
}
