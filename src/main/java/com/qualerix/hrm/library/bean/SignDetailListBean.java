package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * One sign record of a month. appealStatus -2 means an appeal can be made, 0 to 3 are the appeal
 * states and 4 hides the appeal part.
 */
public class SignDetailListBean implements Serializable {

    private String recordId;  //record id
    private String recordType;  //record type
    private String signDate;  //date
    private String workDay;  //weekday
    private String ruleTime;  //rule time
    private String signTime;  //sign time
    private int signStatus;  //sign status
    private String signResult;  //sign result
    private int appealStatus;  //appeal status

    public String getRecordId() {
        return recordId;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getWorkDay() {
        return workDay;
    }

    public String getRuleTime() {
        return ruleTime;
    }

    public String getSignTime() {
        return signTime;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public String getSignResult() {
        return signResult;
    }

    public int getAppealStatus() {
        return appealStatus;
    }

    public void setAppealStatus(int appealStatus) {
        this.appealStatus = appealStatus;
    }
}
