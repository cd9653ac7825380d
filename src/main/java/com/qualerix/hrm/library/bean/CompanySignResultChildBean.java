package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * One member's sign result in the company's daily result list.
 */
public class CompanySignResultChildBean implements Serializable {

    private String userHeadImg;  //avatar
    private String name;  //name
    private String deptName;  //department
    private String ruleTypeStr;  //attendance rule type
    private String signResult;  //sign result

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getName() {
        return name;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getRuleTypeStr() {
        return ruleTypeStr;
    }

    public String getSignResult() {
        return signResult;
    }
}
