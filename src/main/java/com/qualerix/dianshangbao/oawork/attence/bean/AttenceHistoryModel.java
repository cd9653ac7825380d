package com.qualerix.dianshangbao.oawork.attence.bean;

import java.io.Serializable;

/**
 * Today's sign-in or sign-out record: when it was made (gmtcreate, "yyyy-MM-dd HH:mm:ss"), where,
 * its status code and the rule times it was measured against.
 */
public class AttenceHistoryModel implements Serializable {

    private String gmtcreate;
    private String position;
    private String sign_status;
    private String sign_in_time;
    private String sign_out_time;

    public String getGmtcreate() {
        return gmtcreate;
    }

    public String getPosition() {
        return position;
    }

    public String getSign_status() {
        return sign_status;
    }

    public String getSign_in_time() {
        return sign_in_time;
    }

    public String getSign_out_time() {
        return sign_out_time;
    }
}
