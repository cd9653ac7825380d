/*
 * Holds one entry of the month strip. It stores a month label and a selection flag that stays
 * false until setCheck changes it.
 */
package com.qualerix.hrm.library.attence.bean;

import java.io.Serializable;

public class AttenceMonthBean implements Serializable {

    private String Month;
    private boolean isCheck=false;

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
