package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One expense line of an expense detail (multiple in ExpensesApplyDetailModel): the type name,
 * the amount and the remark.
 */
public class ExpensesMultipleItemModel implements Serializable {

    private String fee_type;
    private String fees;
    private String remark;

    public String getFee_type() {
        return fee_type;
    }

    public String getFees() {
        return fees;
    }

    public String getRemark() {
        return remark;
    }
}
