package com.qualerix.hrm.core.model;

/**
 * Orders waiting to be sent for one store; special_id is the store key of the answer.
 */
public class WaiteSendModel {
    private String special_id;

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }
}
