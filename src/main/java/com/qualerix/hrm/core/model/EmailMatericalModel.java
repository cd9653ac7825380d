/*
 * Holds three String totals and a list of EmailMatericalListModel rows with plain accessors.
 */
package com.qualerix.hrm.core.model;

import java.util.ArrayList;
import java.util.List;

public class EmailMatericalModel {
    /**
     * The sums and the fee are stored as text, so any arithmetic needs parsing by the caller,
     * which must also handle null.
     */
    private String order_sum;
    private String per_fee;
    private String freight_sum;
    /**
     * Starts empty, and the setter stores the given list by reference without copying it.
     */
    private List<EmailMatericalListModel> list=new ArrayList<>();

    public String getFreight_sum() {
        return freight_sum;
    }

    public void setFreight_sum(String freight_sum) {
        this.freight_sum = freight_sum;
    }

    public List<EmailMatericalListModel> getList() {
        return list;
    }

    public void setList(List<EmailMatericalListModel> list) {
        this.list = list;
    }

    public String getOrder_sum() {
        return order_sum;
    }

    public void setOrder_sum(String order_sum) {
        this.order_sum = order_sum;
    }

    public String getPer_fee() {
        return per_fee;
    }

    public void setPer_fee(String per_fee) {
        this.per_fee = per_fee;
    }
}
