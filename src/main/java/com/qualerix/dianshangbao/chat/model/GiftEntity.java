/*
 * Holds one gift's data as a plain serializable bean: an id, a name and tags, an integer price and
 * times count, and four image strings. Each field has only a getter and a setter with no checks,
 * so any value, including null strings or negative numbers, is stored as given.
 */
package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

/**
 * 礼物类
 */
public class GiftEntity implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats objects written before and after a field change as
	 * the same class version.
	 */
	private static final long serialVersionUID = 1L;
	private String giftId;
	private String tag;
	private String giftName;
	private int price;
	private String giftTag;
	private int times;
	private String tagImg;
	private String recordImg;
	private String gifImg;
	private String bigImg;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getPrice() {
		return price;
	}
	
	public String getGiftTag() {
		return giftTag;
	}

	public void setGiftTag(String giftTag) {
		this.giftTag = giftTag;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getTagImg() {
		return tagImg;
	}

	public void setTagImg(String tagImg) {
		this.tagImg = tagImg;
	}

	public String getRecordImg() {
		return recordImg;
	}

	public void setRecordImg(String recordImg) {
		this.recordImg = recordImg;
	}

	public String getGifImg() {
		return gifImg;
	}

	public void setGifImg(String gifImg) {
		this.gifImg = gifImg;
	}
	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}
}
