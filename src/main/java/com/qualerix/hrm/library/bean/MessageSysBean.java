/*
 * Holds two unread counts, for festival blessing messages and for company care messages, as ints
 * that read 0 when unset.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class MessageSysBean implements Serializable{
    /**
     * bessingUnReadNum : 0
     * careUnReadNum : 0
     */

    private int bessingUnReadNum;  //节日祝福消息
    private int careUnReadNum;    //公司关怀消息

    /**
     * The getter and setter keep the field's bessing spelling, so a rename must change all three
     * together to keep the property names matched.
     */
    public int getBessingUnReadNum() {
        return bessingUnReadNum;
    }

    public void setBessingUnReadNum(int bessingUnReadNum) {
        this.bessingUnReadNum = bessingUnReadNum;
    }

    public int getCareUnReadNum() {
        return careUnReadNum;
    }

    public void setCareUnReadNum(int careUnReadNum) {
        this.careUnReadNum = careUnReadNum;
    }
}
