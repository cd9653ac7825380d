package com.qualerix.hrm.core.model;

/**
 * One store manager (user) entry of a store; state marks whether it is selected.
 */
public class StoreDetailModel {
    private String special_id;
    private boolean state;

    public String getSpecial_id() {
        return special_id;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
