package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the company's monthly attendance table, one row per member.
 */
public class MonthCountListBean implements Serializable {

    private List<MonthCountListChildBean> monthCountList;  //rows of this page

    public List<MonthCountListChildBean> getMonthCountList() {
        return monthCountList;
    }
}
