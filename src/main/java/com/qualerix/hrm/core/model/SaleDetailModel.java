/*
 * Holds int sale figures, two day values and a list of LineStoreModel chart points with plain
 * accessors; it stores values only and computes nothing.
 */
package com.qualerix.hrm.core.model;

import java.util.ArrayList;
import java.util.List;

public class SaleDetailModel {
    //销售额，退款额，客户数，客单价,销售订单数,退款订单数,销售件数，退货件数，总货品
    private int xiaoshou;
    private int tuikuan;
    private int kehu;
    /**
     * Stored as given, not derived: setting xiaoshou or kehu leaves kedanjia unchanged.
     */
    private int kedanjia;
    private int order_num;
    private int refund_order;
    private int sale_item_sum;
    private int refund_item_sum;
    private int item_kind_num;
    /**
     * yesterday and today read 0 until set, like every int here.
     */
    private int yesterday;
    private int today;
    /**
     * Starts empty; the getter returns the live list, so changes through it alter this model.
     */
    private List<LineStoreModel> chart_list=new ArrayList<>();
    /**
     * Declared after the chart list and separate from refund_order and refund_item_sum. The class
     * keeps no relation among these three counts, so each must be set on its own.
     */
    private int refund_num;

    public int getRefund_num() {
        return refund_num;
    }

    public void setRefund_num(int refund_num) {
        this.refund_num = refund_num;
    }

    public int getXiaoshou() {
        return xiaoshou;
    }

    public void setXiaoshou(int xiaoshou) {
        this.xiaoshou = xiaoshou;
    }

    public int getTuikuan() {
        return tuikuan;
    }

    public void setTuikuan(int tuikuan) {
        this.tuikuan = tuikuan;
    }

    public int getKehu() {
        return kehu;
    }

    public void setKehu(int kehu) {
        this.kehu = kehu;
    }

    public int getKedanjia() {
        return kedanjia;
    }

    public void setKedanjia(int kedanjia) {
        this.kedanjia = kedanjia;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getRefund_order() {
        return refund_order;
    }

    public void setRefund_order(int refund_order) {
        this.refund_order = refund_order;
    }

    public int getSale_item_sum() {
        return sale_item_sum;
    }

    public void setSale_item_sum(int sale_item_sum) {
        this.sale_item_sum = sale_item_sum;
    }

    public int getItem_kind_num() {
        return item_kind_num;
    }

    public void setItem_kind_num(int item_kind_num) {
        this.item_kind_num = item_kind_num;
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

    public int getRefund_item_sum() {
        return refund_item_sum;
    }

    public void setRefund_item_sum(int refund_item_sum) {
        this.refund_item_sum = refund_item_sum;
    }

    public List<LineStoreModel> getChart_list() {
        return chart_list;
    }

    public void setChart_list(List<LineStoreModel> chart_list) {
        this.chart_list = chart_list;
    }
}
