/*
 * Wraps a list of AnniversaryCareListBean entries with a msg string; Java serialization of it
 * succeeds only if the list object is itself a serializable implementation.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 生日祝福接口Bean
 */

public class AnniversaryCareBean implements Serializable {
    private List<AnniversaryCareListBean> birthUserInfoList;
    private String msg;

    public List<AnniversaryCareListBean> getBirthUserInfoList() {
        return birthUserInfoList;
    }

    public void setBirthUserInfoList(List<AnniversaryCareListBean> birthUserInfoList) {
        this.birthUserInfoList = birthUserInfoList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
