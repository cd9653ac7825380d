/*
 * Serializable holder of five String properties (conditions, title, give_id, give_way, price) with
 * plain accessors.
 */
package com.qualerix.hrm.core.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields breaks reading earlier serialized copies.
 */
public class FittingsModel implements Serializable{
    private String conditions;
    private String title;
    private String give_id;
    private String give_way;
    /**
     * The price is kept as a String, so callers parse it and must handle null or non-numeric text.
     */
    private String price;

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGive_id() {
        return give_id;
    }

    public void setGive_id(String give_id) {
        this.give_id = give_id;
    }

    public String getGive_way() {
        return give_way;
    }

    public void setGive_way(String give_way) {
        this.give_way = give_way;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
