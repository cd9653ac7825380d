/*
 * Holds ten String values for one shop, keyed by shop_id with shop_name beside it, with plain
 * accessors.
 */
package com.qualerix.hrm.core.model;

public class MarginFiguresItemModel {
    /**
     * Every value, including those that look numeric, is a String that stays null until set.
     * Nothing here parses or checks them, so callers that total or compare them must convert the
     * text and handle null or non-numeric input themselves.
     */
    private String shop_id;
    private String sale;
    private String self_input;
    private String income;
    private String stock;
    private String tran_cost;
    private String self_pay;
    private String pay_out;
    /**
     * profit is stored as given; the class does not derive it from sale, income, pay_out or the
     * other values, so a caller that changes one must set the others to keep them consistent.
     */
    private String profit;
    private String shop_name;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getSelf_input() {
        return self_input;
    }

    public void setSelf_input(String self_input) {
        this.self_input = self_input;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getTran_cost() {
        return tran_cost;
    }

    public void setTran_cost(String tran_cost) {
        this.tran_cost = tran_cost;
    }

    public String getSelf_pay() {
        return self_pay;
    }

    public void setSelf_pay(String self_pay) {
        this.self_pay = self_pay;
    }

    public String getPay_out() {
        return pay_out;
    }

    public void setPay_out(String pay_out) {
        this.pay_out = pay_out;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
