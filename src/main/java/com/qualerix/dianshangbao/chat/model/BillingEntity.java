/*
 * Serializable bean of eight fields: strings for orderid, err, datetime and sign, and ints for
 * iresult, bcc, acc and isallow, each with a plain getter and setter.
 */
package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and any field
 * change makes earlier serialized copies unreadable.
 */
public class BillingEntity implements Serializable{

	private String orderid;
	private int iresult;
	private String err;
	private int bcc;
	private int acc;
	private int isallow;
	private String datetime;
	private String sign;
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public int getIresult() {
		return iresult;
	}
	public void setIresult(int iresult) {
		this.iresult = iresult;
	}
	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
	public int getBcc() {
		return bcc;
	}
	public void setBcc(int bcc) {
		this.bcc = bcc;
	}
	public int getAcc() {
		return acc;
	}
	public void setAcc(int acc) {
		this.acc = acc;
	}
	public int getIsallow() {
		return isallow;
	}
	public void setIsallow(int isallow) {
		this.isallow = isallow;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	
	
}
