/*
 * One period of the operating profit report: time, start time and year as text, integer sums of
 * profit and order input, and the period's daily OperateDetailModel rows.
 */
package com.qualerix.hrm.ui.fragment.bill.model;

import java.util.ArrayList;
import java.util.List;

public class OperateParentModel {

    private String time;
    private String start_time;
    private String year;
    /**
     * Both sums are stored as set; nothing here recomputes them from lists, so they need not match
     * the rows.
     */
    private int sum_all_profit;
    private int sum_do_order_input;
    /**
     * Starts as an empty list, so getLists returns non-null unless setLists is given null.
     */
    private List<OperateDetailModel> lists = new ArrayList<>();

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<OperateDetailModel> getLists() {
        return lists;
    }

    public void setLists(List<OperateDetailModel> lists) {
        this.lists = lists;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getSum_all_profit() {
        return sum_all_profit;
    }

    public void setSum_all_profit(int sum_all_profit) {
        this.sum_all_profit = sum_all_profit;
    }

    public int getSum_do_order_input() {
        return sum_do_order_input;
    }

    public void setSum_do_order_input(int sum_do_order_input) {
        this.sum_do_order_input = sum_do_order_input;
    }
}
