package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * Detail part of a leave or attendance-appeal flow (multiple in LeaveApplyDetailModel): the
 * times, the day count and, for appeals, the appeal type and the out-of-office city.
 */
public class LeaveMultipleModel implements Serializable {

    private String vacation_type;
    private String start_time;
    private String end_time;
    private String period;
    private String content;
    private String appeal_type;
    private String appeal_type_str;
    private String outwork_city;

    public String getVacation_type() {
        return vacation_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPeriod() {
        return period;
    }

    public String getContent() {
        return content;
    }

    public String getAppeal_type() {
        return appeal_type;
    }

    public String getAppeal_type_str() {
        return appeal_type_str;
    }

    public String getOutwork_city() {
        return outwork_city;
    }
}
