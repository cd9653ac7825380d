/*
 * Holds the three free-text sections of a work log body as Strings that are null until set.
 * DailyDetailModel, DailyListModel and DailyListModelTest each embed this type as their content
 * field.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * 【工作内容model】
 *
 */
public class DailyModel implements Serializable {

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

    private String sum_con, play_con, learnt_con;
}
