/*
 * Holds the three free-text sections of a daily log entry as nullable strings, and is nested as
 * `content` in both daily log classes.
 */
package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;

/**
 * Must stay Serializable, because the daily log classes that serialize it reach this object
 * through their `content` field.
 */
public class DailyModel implements Serializable {

    private String sum_con;
    private String play_con;
    private String learnt_con;

    public String getSum_con() {
        return sum_con;
    }

    public void setSum_con(String sum_con) {
        this.sum_con = sum_con;
    }

    public String getPlay_con() {
        return play_con;
    }

    public void setPlay_con(String play_con) {
        this.play_con = play_con;
    }

    public String getLearnt_con() {
        return learnt_con;
    }

    public void setLearnt_con(String learnt_con) {
        this.learnt_con = learnt_con;
    }
}
