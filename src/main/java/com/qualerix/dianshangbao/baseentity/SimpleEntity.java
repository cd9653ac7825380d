package com.qualerix.dianshangbao.baseentity;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class SimpleEntity implements Serializable{

	private String code;
	/**
	 * Kept as a raw JsonElement so it can hold any JSON type.
	 */
	private JsonElement msg;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public JsonElement  getMsg() {
		return msg;
	}
	public void setMsg(JsonElement msg) {
		this.msg = msg;
	}
}
