package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.List;

/**
 * A day group of the work report list: the date, the weekday text and the reports of that day.
 */
public class ReportModel implements Serializable {

    private String date;
    private String day;
    private List<ReportListModel> list;

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public List<ReportListModel> getList() {
        return list;
    }

    public void setList(List<ReportListModel> list) {
        this.list = list;
    }
}
