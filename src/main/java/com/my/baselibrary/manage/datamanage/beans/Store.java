/*
 * Describes one store: its `special_id` key, logo, names, platform string and an on/off state.
 * StoreDataBean files each store by `special_id`, so that value decides identity when stores are
 * added.
 */
package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;

public class Store implements Serializable {

    /**
     * Used as the map key in StoreDataBean. Two stores with equal `special_id` replace each other
     * there, and a null id puts the store under the null key.
     */
    private String special_id;
    private String logo;
    /**
     * `name` and `shop_name` are separate fields, and nothing here keeps them in sync.
     */
    private String name;
    private String plat_from;
    /**
     * A primitive boolean, so it is false until set. The getter follows the JavaBean `is` prefix,
     * giving isState(), not getState().
     */
    private boolean state;
    private String shop_name;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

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
