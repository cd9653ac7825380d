/*
 * Serializable holder of four HomeBarDetailModel values, one each for month, week, yestday and
 * today.
 */
package com.qualerix.hrm.core.model;

import java.io.Serializable;

public class HomeBarModel implements Serializable {
    /**
     * Unlike the list fields in the other models, these start as null, so each getter can return
     * null and callers must check before reading the nested ints. Serializing works only while the
     * nested objects are Serializable, which HomeBarDetailModel is.
     */
    private HomeBarDetailModel month;
    private HomeBarDetailModel week;
    private HomeBarDetailModel yestday;
    private HomeBarDetailModel today;

    public HomeBarDetailModel getMonth() {
        return month;
    }

    public void setMonth(HomeBarDetailModel month) {
        this.month = month;
    }

    public HomeBarDetailModel getWeek() {
        return week;
    }

    public void setWeek(HomeBarDetailModel week) {
        this.week = week;
    }

    public HomeBarDetailModel getYestday() {
        return yestday;
    }

    public void setYestday(HomeBarDetailModel yestday) {
        this.yestday = yestday;
    }

    public HomeBarDetailModel getToday() {
        return today;
    }

    public void setToday(HomeBarDetailModel today) {
        this.today = today;
    }
}
