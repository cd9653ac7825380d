package com.qualerix.hrm.core.model;

/**
 * Order figures of one store; special_id is the store key of the answer.
 */
public class OrderStoreModel {
    private String special_id;

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }
}
