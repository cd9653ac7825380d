/*
 * Holds one attendance sign record: its status ints, rule times, sign date, time and result, and a
 * flag for whether an outing log is shown. The only constructor takes all fourteen values, and the
 * setters change them one at a time afterwards.
 */
package com.qualerix.hrm.library.bean;

import java.io.Serializable;

public class AttendanceInfoListBean implements Serializable {
	
	private int signStatus;//0表示签到 1表示签退
	/**
	 * appealStatus is a plain int; this class gives its values no meaning and never checks a
	 * range.
	 */
	private int appealStatus;//申诉状态
	private String empId;
	private String position;
	/**
	 * ruleTime and ruleTimeCut are each kept as given; nothing here derives one from the other.
	 */
	private String ruleTime;
	private String ruleTimeCut;
	private String signDate;
	private String signResult;
	private String recordId;
	private String signTime;
	private String workDay;
	private String companyId;
	/**
	 * recordType is a String, unlike the int status fields, so comparisons must use equals.
	 */
	private String recordType;
	/**
	 * The = 0 initializer never shows, because the only constructor always assigns isNew.
	 */
	private int isNew = 0;// 1表示显示外出日志  0表示不显示

    /**
     * Parameter order differs from field order: companyId, empId, position, recordId, ruleTime,
     * ruleTimeCut, signDate, signResult, signStatus, signTime, workDay, appealStatus, recordType,
     * isNew. Most are adjacent Strings, so swapping two still compiles and quietly stores them in
     * the wrong fields.
     */
    public AttendanceInfoListBean(String companyId,String empId, String position, String recordId, String ruleTime, String ruleTimeCut, String signDate, String signResult, int signStatus, String signTime, String workDay, int appealStatus ,String recordType , int isNew) {
        this.companyId = companyId;
        this.empId = empId;
        this.position = position;
        this.recordId = recordId;
        this.ruleTime = ruleTime;
        this.ruleTimeCut = ruleTimeCut;
        this.signDate = signDate;
        this.signResult = signResult;
        this.signStatus = signStatus;
        this.signTime = signTime;
        this.workDay = workDay;
        this.appealStatus = appealStatus;
        this.recordType = recordType;
        this.isNew = isNew;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getAppealStatus() {
        return appealStatus;
    }

    public void setAppealStatus(int appealStatus) {
        this.appealStatus = appealStatus;
    }

    public String getEmpId() {
		return empId;
	}
	public void setEmpId(String empId) {
		this.empId = empId;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getRuleTime() {
		return ruleTime;
	}
	public void setRuleTime(String ruleTime) {
		this.ruleTime = ruleTime;
	}
	public String getRuleTimeCut() {
		return ruleTimeCut;
	}
	public void setRuleTimeCut(String ruleTimeCut) {
		this.ruleTimeCut = ruleTimeCut;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public String getSignResult() {
		return signResult;
	}
	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	public String getWorkDay() {
		return workDay;
	}
	public void setWorkDay(String workDay) {
		this.workDay = workDay;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
