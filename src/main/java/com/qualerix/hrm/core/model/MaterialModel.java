/*
 * Holds ten int figures and a list of LineStoreModel chart points with plain accessors.
 */
package com.qualerix.hrm.core.model;

import java.util.ArrayList;
import java.util.List;

public class MaterialModel {
    /**
     * Every int reads 0 until set, so an unset figure and a real zero look the same.
     */
    private int material;
    private int yesterday;
    private int today;
    private int gift_pay;
    private int freight_pay;
    private int point_fee;
    private int commission_fee;
    private int item_cost;
    /**
     * total_cost is stored as given and is not computed from item_cost, commission_fee, point_fee,
     * freight_pay or gift_pay. A caller that changes one part must also set the total for the two
     * to agree.
     */
    private int total_cost;
    /**
     * The accessors are listed in the reverse of the field order; this changes nothing at run
     * time.
     */
    private int trade;
    /**
     * Starts empty; the setter stores the given list by reference, and a null passed in makes
     * getChart_list return null.
     */
    private List<LineStoreModel> chart_list=new ArrayList<>();

    public int getTrade() {
        return trade;
    }

    public void setTrade(int trade) {
        this.trade = trade;
    }

    public int getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(int total_cost) {
        this.total_cost = total_cost;
    }

    public int getItem_cost() {
        return item_cost;
    }

    public void setItem_cost(int item_cost) {
        this.item_cost = item_cost;
    }

    public int getCommission_fee() {
        return commission_fee;
    }

    public void setCommission_fee(int commission_fee) {
        this.commission_fee = commission_fee;
    }

    public int getPoint_fee() {
        return point_fee;
    }

    public void setPoint_fee(int point_fee) {
        this.point_fee = point_fee;
    }

    public int getFreight_pay() {
        return freight_pay;
    }

    public void setFreight_pay(int freight_pay) {
        this.freight_pay = freight_pay;
    }

    public int getGift_pay() {
        return gift_pay;
    }

    public void setGift_pay(int gift_pay) {
        this.gift_pay = gift_pay;
    }

    public int getMaterial() {
        return material;
    }

    public void setMaterial(int material) {
        this.material = material;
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
