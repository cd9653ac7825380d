/*
 * Carries a set of transaction cost amounts as plain ints plus a list of chart points, each
 * exposed through a getter and setter pair with no checks and no arithmetic between the fields.
 */
package com.qualerix.hrm.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 对象：TransactionCostModel
 * 作用：交易成本的实体类
 * 功能：获取 设置相应的字段。
 *
 */
public class TransactionCostModel{
    private int jiaoyi;//交易额
    private int commission_fee;//佣金
    private int point_fee;//积分支出
    private int freight_pay;//运费支出
    private int yesterday;//昨日收费
    /**
     * Like every int field here it defaults to 0, so an amount that was never set reads as zero
     * rather than as missing.
     */
    private int today;
    /**
     * Starts as an empty list, so getChart_list returns null only after setChart_list(null); the
     * getter hands out this same list object, so a caller that adds to it changes the model
     * itself.
     */
    private List<LineStoreModel> chart_list = new ArrayList<LineStoreModel>();

    public int getJiaoyi() {
		return jiaoyi;
	}

	public void setJiaoyi(int jiaoyi) {
		this.jiaoyi = jiaoyi;
	}

	public int getCommission_fee(){
        return this.commission_fee;
    }

    public void setCommission_fee(int commission_fee){
        this.commission_fee = commission_fee;
    }

    public int getPoint_fee(){
        return this.point_fee;
    }

    public void setPoint_fee(int point_fee){
        this.point_fee = point_fee;
    }

    public int getFreight_pay(){
        return this.freight_pay;
    }

    public void setFreight_pay(int freight_pay){
        this.freight_pay = freight_pay;
    }

    public int getYesterday(){
        return this.yesterday;
    }

    public void setYesterday(int yesterday){
        this.yesterday = yesterday;
    }

    public int getToday(){
        return this.today;
    }

    public void setToday(int today){
        this.today = today;
    }

    public List<LineStoreModel> getChart_list(){
        return this.chart_list;
    }

    public void setChart_list(List<LineStoreModel> chart_list){
        this.chart_list = chart_list;
    }
}
