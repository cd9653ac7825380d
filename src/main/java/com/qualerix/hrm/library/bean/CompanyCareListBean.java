/*
 * Wraps a list of CompanyCareDetailBean items with a message string; serializing it needs the list
 * and each item to be serializable, and the list stays null until set.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

public class CompanyCareListBean implements Serializable{

    private List<CompanyCareDetailBean> companyCareList ;//公司关怀列表
    private String message;  //提示信息

    public List<CompanyCareDetailBean> getCompanyCareList() {
        return companyCareList;
    }

    public void setCompanyCareList(List<CompanyCareDetailBean> companyCareList) {
        this.companyCareList = companyCareList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
