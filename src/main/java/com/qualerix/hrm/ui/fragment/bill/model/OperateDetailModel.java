/*
 * One day's row in the operating profit report: the day as text plus integer totals for price,
 * order input, profit and order count, each with a plain getter and setter.
 */
package com.qualerix.hrm.ui.fragment.bill.model;

/**
 * 运营利润报表的详情表
 */
public class OperateDetailModel {

    /**
     * Stored exactly as given; nothing here parses or checks the day.
     */
    private String day;
    private int all_price;
    private int do_order_input;
    private int all_profit;
    private int order_num;

    public int getAll_price() {
        return all_price;
    }

    public void setAll_price(int all_price) {
        this.all_price = all_price;
    }

    public int getAll_profit() {
        return all_profit;
    }

    public void setAll_profit(int all_profit) {
        this.all_profit = all_profit;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getDo_order_input() {
        return do_order_input;
    }

    public void setDo_order_input(int do_order_input) {
        this.do_order_input = do_order_input;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
}
