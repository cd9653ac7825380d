/*
 * Groups one user's message push settings: the user and visit ids, a single string switch for all
 * pushes, and three lists of per-notice, per-chat and per-group settings. It is a plain bean
 * without checks or behaviour, so callers read and replace its fields directly.
 */
package com.qualerix.dianshangbao.chat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送配置管理表
 */
public class InterruptConfigModel {
	
	private String user_id;
	private String visit_id;
	private String config_push_all;
	/**
	 * The three lists start empty rather than null, so the getters return a usable list until a
	 * setter is given null.
	 */
	private List<InterruptNoticeModel> config_push = new ArrayList<InterruptNoticeModel>();
	private List<InterruptImModel> config_push_im = new ArrayList<InterruptImModel>();

	private List<InterruptGroupModel> config_push_im_group = new ArrayList<>();

	public List<InterruptGroupModel> getConfig_push_im_group() {
		return config_push_im_group;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * up here too.
	 */
	public void setConfig_push_im_group(List<InterruptGroupModel> config_push_im_group) {
		this.config_push_im_group = config_push_im_group;
	}

	public String getVisit_id() {
		return visit_id;
	}
	public void setVisit_id(String visit_id) {
		this.visit_id = visit_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getConfig_push_all() {
		return config_push_all;
	}
	public void setConfig_push_all(String config_push_all) {
		this.config_push_all = config_push_all;
	}
	public List<InterruptNoticeModel> getConfig_push() {
		return config_push;
	}
	public void setConfig_push(List<InterruptNoticeModel> config_push) {
		this.config_push = config_push;
	}
	public List<InterruptImModel> getConfig_push_im() {
		return config_push_im;
	}
	public void setConfig_push_im(List<InterruptImModel> config_push_im) {
		this.config_push_im = config_push_im;
	}

}
