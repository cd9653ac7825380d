package com.qualerix.dianshangbao.oawork.attence.bean;

import java.io.Serializable;

/**
 * The attendance rule that applies to the user: sign-in and sign-out times ("HH:mm"), the work
 * days (codes 0-6, 0 is Sunday, comma separated), and the place with its allowed distance in metres.
 */
public class SignRuleModel implements Serializable {

    private String id;
    private String sign_in_time;
    private String sign_out_time;
    private String week_day;
    private String position_lat;
    private String position_lon;
    private String position_offset;

    public String getId() {
        return id;
    }

    public String getSign_in_time() {
        return sign_in_time;
    }

    public String getSign_out_time() {
        return sign_out_time;
    }

    public String getWeek_day() {
        return week_day;
    }

    public String getPosition_lat() {
        return position_lat;
    }

    public String getPosition_lon() {
        return position_lon;
    }

    public String getPosition_offset() {
        return position_offset;
    }
}
