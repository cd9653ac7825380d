/*
 * Pairs a list of BirthUserBean entries with a msg string; serialization also needs the list
 * object to be a serializable implementation, since its elements already are.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

public class BirthThreeBean implements Serializable{
    private List<BirthUserBean> birthUserInfoList;
    private String msg;

    public List<BirthUserBean> getBirthUserInfoList() {
        return birthUserInfoList;
    }

    public void setBirthUserInfoList(List<BirthUserBean> birthUserInfoList) {
        this.birthUserInfoList = birthUserInfoList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
