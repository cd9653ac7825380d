/*
 * Serializable bill summary for one period: a time label, start and end times, two integer totals
 * and the period's BillChildrenModel rows.
 */
package com.qualerix.hrm.ui.fragment.bill.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * When an instance is serialized, each BillChildrenModel in the list must be serializable too.
 */
public class BillParentModel implements Serializable{
    private String time;
    private String start_time;
    private String end_time;
    private int sum_price;
    private int sum_priced;
    /**
     * Starts as an empty list, so getList returns non-null unless setList is given null.
     */
    private List<BillChildrenModel> list = new ArrayList<>();

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<BillChildrenModel> getList() {
        return list;
    }

    public void setList(List<BillChildrenModel> list) {
        this.list = list;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getSum_price() {
        return sum_price;
    }

    public void setSum_price(int sum_price) {
    }

    public int getSum_priced() {
        return sum_priced;
    }

    public void setSum_priced(int sum_priced) {
    }
}
