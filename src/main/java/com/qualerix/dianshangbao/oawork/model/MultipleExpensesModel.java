package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One expense line as sent with an expense application (the multiple parameter).
 */
public class MultipleExpensesModel implements Serializable {

    private String fee_type;
    private String fees;
    private String remark;

    public void setFee_type(String fee_type) {
        this.fee_type = fee_type;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
