/*
 * Abstract list entry whose subclasses supply name, detail, picture and ids, while the base holds
 * two mutable UI fields: the sort letter used for grouping and a selection flag.
 */
package com.qualerix.dianshangbao.oawork.contact.model;

public abstract class Contact {
	public abstract  String getContactName();
	public abstract  String getContactDetail();
	public abstract  String getContactPic();
	public abstract  String getDepthdd();
	public abstract  String getContactId();
	
	private String sortLetters;  //显示数据拼音的首字母
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	private boolean selecte;
	public boolean isSelecte() {
		return selecte;
	}
	public void setSelecte(boolean selecte) {
		this.selecte = selecte;
	}

}
