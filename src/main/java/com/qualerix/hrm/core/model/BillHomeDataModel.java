/*
 * Holds a list of AccoutTypeModel entries and four int totals as plain get/set properties with no
 * logic.
 */
package com.qualerix.hrm.core.model;

import java.util.ArrayList;
import java.util.List;

public class BillHomeDataModel {
    /**
     * Starts as an empty list, so the getter is non-null unless the setter is given null. The
     * setter stores the caller's list itself, so later changes to that list show here. The int
     * fields read 0 until set.
     */
    private List<AccoutTypeModel> bill_type_list=new ArrayList<>();
    private int sale;
    private int stock_data;
    private int sum_price;
    private int sum_priced;

    public List<AccoutTypeModel> getBill_type_list() {
        return bill_type_list;
    }

    public void setBill_type_list(List<AccoutTypeModel> bill_type_list) {
        this.bill_type_list = bill_type_list;
    }

    public int getSale() {
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getStock_data() {
        return stock_data;
    }

    public void setStock_data(int stock_data) {
        this.stock_data = stock_data;
    }

    public int getSum_price() {
        return sum_price;
    }

    public void setSum_price(int sum_price) {
        this.sum_price = sum_price;
    }

    public int getSum_priced() {
        return sum_priced;
    }

    public void setSum_priced(int sum_priced) {
        this.sum_priced = sum_priced;
    }
}
