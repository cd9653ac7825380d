package com.qualerix.dianshangbao.oawork.attence.bean;

import java.io.Serializable;

/**
 * One attendance rule in the rule list: the departments it covers and its sign-in and sign-out
 * times.
 */
public class AttenceListModel implements Serializable {

    private String rule_id;
    private String department;
    private String sign_in_time;
    private String sign_out_time;

    public String getRule_id() {
        return rule_id;
    }

    public String getDepartment() {
        return department;
    }

    public String getSign_in_time() {
        return sign_in_time;
    }

    public String getSign_out_time() {
        return sign_out_time;
    }
}
