/*
 * Serializable bean of eleven fields (vacation name and type, flow type id, a name, start and end
 * times, period, scene type, sendId, workType and workId), each with a plain getter and setter.
 */
package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape and any added
 * or renamed field stops older serialized copies from loading.
 */
public class ChatLeaveModel implements Serializable {
	private String vacation_name;
	private int flow_type_id;
	private String name;
	private int vacation_type;
	private String period;
	private int scene_type;
	private String sendId;

	public String getVacation_name() {
		return vacation_name;
	}

	public void setVacation_name(String vacation_name) {
		this.vacation_name = vacation_name;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Declared after its accessors, as start_time is; both times, like period, are strings with no
	 * format checked here.
	 */
	private String end_time;

	public int getFlow_type_id() {
		return flow_type_id;
	}

	public void setFlow_type_id(int flow_type_id) {
		this.flow_type_id = flow_type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public int getScene_type() {
		return scene_type;
	}

	public void setScene_type(int scene_type) {
		this.scene_type = scene_type;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	private String start_time;

	public int getVacation_type() {
		return vacation_type;
	}

	public void setVacation_type(int vacation_type) {
		this.vacation_type = vacation_type;
	}

	private int workType;
	private String workId;

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

}
