package com.qualerix.hrm.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Figures of a period: the item list plus the totals, all kept as strings. The list starts empty.
 */
public class SaleFiguresModel<T> {
    private String start_time;
    private String end_time;
    private String all_sale;
    private String all_num;
    private String all_margin;
    private List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setAll_sale(String all_sale) {
        this.all_sale = all_sale;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public void setAll_margin(String all_margin) {
        this.all_margin = all_margin;
    }
}
