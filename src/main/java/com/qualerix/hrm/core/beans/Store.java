/*
 * Serializable data bean for one store with name, logo, plat_from, special_id, shop_name and a
 * boolean state, each reached through a getter and setter; StoreDataBean uses special_id as its
 * map key.
 */
package com.qualerix.hrm.core.beans;

import java.io.Serializable;

public class Store implements Serializable{
    private String name;
    private String logo;
    private String plat_from;
    private String special_id;
    private String shop_name;
    /**
     * Stays false until setState is called, because a boolean field starts out false.
     */
    private boolean state;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    /**
     * StoreDataBean keys its map by this value, so stores that share a special_id replace each
     * other there.
     */
    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlat_from() {
        return plat_from;
    }

    public void setPlat_from(String plat_from) {
        this.plat_from = plat_from;
    }

    public boolean isState() {

        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
