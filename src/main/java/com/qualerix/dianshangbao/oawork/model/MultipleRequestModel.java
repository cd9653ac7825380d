package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * The leave part sent with a leave application (the multiple parameter): leave type, start and
 * end (date plus 上午/下午) and the day count.
 */
public class MultipleRequestModel implements Serializable {

    private int vacation_type;
    private String start_time;
    private String end_time;
    private float period;

    public MultipleRequestModel(int vacation_type, String start_time, String end_time, float period) {
        this.vacation_type = vacation_type;
        this.start_time = start_time;
        this.end_time = end_time;
        this.period = period;
    }
}
