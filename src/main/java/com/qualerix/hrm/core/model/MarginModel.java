/*
 * Holds eight int figures and a list of LineStoreModel chart points with plain accessors.
 */
package com.qualerix.hrm.core.model;

import java.util.ArrayList;
import java.util.List;

public class MarginModel {
    /**
     * All values are ints that read 0 until set, so none of them can hold a fraction.
     * rateOfProfit, for example, can hold 12 but not 12.5, and whatever fills it decides how a
     * fraction is dropped.
     */
    private int xiaoshou;
    private int lirun;
    private int rateOfProfit;
    private int jiaoyi;
    private int jizhang;
    private int yuanliao;
    /**
     * yesterday and today are stored values only, with nothing linking them to the other figures.
     */
    private int yesterday;
    private int today;
    /**
     * Starts empty; the getter returns the live list, and the setter stores the given list without
     * copying it.
     */
    private List<LineStoreModel> chart_list=new ArrayList<>();

    public int getXiaoshou() {
        return xiaoshou;
    }

    public void setXiaoshou(int xiaoshou) {
        this.xiaoshou = xiaoshou;
    }

    public int getLirun() {
        return lirun;
    }

    public void setLirun(int lirun) {
        this.lirun = lirun;
    }

    public int getRateOfProfit() {
        return rateOfProfit;
    }

    public void setRateOfProfit(int rateOfProfit) {
        this.rateOfProfit = rateOfProfit;
    }

    public int getJiaoyi() {
        return jiaoyi;
    }

    public void setJiaoyi(int jiaoyi) {
        this.jiaoyi = jiaoyi;
    }

    public int getJizhang() {
        return jizhang;
    }

    public void setJizhang(int jizhang) {
        this.jizhang = jizhang;
    }

    public int getYuanliao() {
        return yuanliao;
    }

    public void setYuanliao(int yuanliao) {
        this.yuanliao = yuanliao;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public List<LineStoreModel> getChart_list() {
        return chart_list;
    }

    public void setChart_list(List<LineStoreModel> chart_list) {
        this.chart_list = chart_list;
    }
}
