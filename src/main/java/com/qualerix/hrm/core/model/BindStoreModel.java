/*
 * Holds two String values, num and plat_from, each null until set.
 */
package com.qualerix.hrm.core.model;

public class BindStoreModel {
    private String num;
    private String plat_from;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPlat_from() {
        return plat_from;
    }

    public void setPlat_from(String plat_from) {
        this.plat_from = plat_from;
    }
}
