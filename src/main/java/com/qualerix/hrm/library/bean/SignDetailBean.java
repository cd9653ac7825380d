/*
 * Pairs a searched month, kept as text, with the SignDetailListBean rows found for it. The list is
 * stored and returned as the same reference and is null until it is set.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

public class SignDetailBean implements Serializable {

    private String searchMonth;
    private List<SignDetailListBean> signResultDetail;

    public String getSearchMonth() {
        return searchMonth;
    }

    public void setSearchMonth(String searchMonth) {
        this.searchMonth = searchMonth;
    }

    public List<SignDetailListBean> getSignResultDetail() {
        return signResultDetail;
    }

    public void setSignResultDetail(List<SignDetailListBean> signResultDetail) {
        this.signResultDetail = signResultDetail;
    }
}
