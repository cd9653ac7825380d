/*
 * Serializable holder of four int values (xiaoshou, lirun, dingdan, cost); it is the element type
 * HomeBarModel uses for each period.
 */
package com.qualerix.hrm.core.model;

import java.io.Serializable;

public class HomeBarDetailModel implements Serializable {
    /**
     * All four values read 0 until set, so a missing value and a real zero cannot be told apart.
     */
    private int xiaoshou;
    private int lirun;
    private int dingdan;
    private int cost;

    public int getLirun() {
        return lirun;
    }

    public void setLirun(int lirun) {
        this.lirun = lirun;
    }

    public int getXiaoshou() {
        return xiaoshou;
    }

    public void setXiaoshou(int xiaoshou) {
        this.xiaoshou = xiaoshou;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getDingdan() {
        return dingdan;
    }

    public void setDingdan(int dingdan) {
        this.dingdan = dingdan;
    }
}
