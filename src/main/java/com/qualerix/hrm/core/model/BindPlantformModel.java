package com.qualerix.hrm.core.model;

/**
 * One platform of the author_emnu map of the binding data, with its count of bound stores.
 */
public class BindPlantformModel {
    private int num;

    public void setNum(int num) {
        this.num = num;
    }
}
