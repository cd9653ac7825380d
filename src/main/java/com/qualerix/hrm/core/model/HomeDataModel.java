/*
 * Serializable holder for a home-screen payload: update strings, a token, flags, active-image
 * fields, a HomeBarModel and lists of Store and QuickEntryModel, all behind plain accessors.
 */
package com.qualerix.hrm.core.model;

import com.my.baselibrary.manage.datamanage.beans.QuickEntryModel;
import com.my.baselibrary.manage.datamanage.beans.Store;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so changing the fields changes the derived one and breaks
 * reading older serialized copies.
 */
public class HomeDataModel implements Serializable{
    private String version_update;
    private String update_info;
    /**
     * Declared apart from the other fields with its accessors, but it is an ordinary int property
     * that reads 0 until set.
     */
    private int yuanliao;
    /**
     * Reads false until set.
     */
    private boolean shop_launch;

    public int getYuanliao() {
        return yuanliao;
    }

    public void setYuanliao(int yuanliao) {
        this.yuanliao = yuanliao;
    }

    /**
     * Starts as null rather than an empty list, so getShop_list can return null. Serializing this
     * model also needs every Store in the list to be Serializable.
     */
    private ArrayList<Store> shop_list;
    /**
     * Null until set, so callers must check it before reading its periods.
     */
    private HomeBarModel data_list;
    private String update_data;
    private String token;
    /**
     * Reads false until set; activeVersion likewise reads 0.
     */
    private boolean message_flag;
    private String activeImageUrl;
    private String activeToUrl;
    private int activeVersion;
    /**
     * Null until set, like shop_list. Its QuickEntryModel elements must be Serializable for this
     * model to serialize.
     */
    private ArrayList<QuickEntryModel> tip_num_list;

    public boolean isShop_launch() {
        return shop_launch;
    }

    public void setShop_launch(boolean shop_launch) {
        this.shop_launch = shop_launch;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isMessage_flag() {
        return message_flag;
    }

    public void setMessage_flag(boolean message_flag) {
        this.message_flag = message_flag;
    }

    public int getActiveVersion() {
        return activeVersion;
    }

    public void setActiveVersion(int activeVersion) {
        this.activeVersion = activeVersion;
    }

    public String getActiveImageUrl() {
        return activeImageUrl;
    }

    public void setActiveImageUrl(String activeImageUrl) {
        this.activeImageUrl = activeImageUrl;
    }

    public String getActiveToUrl() {
        return activeToUrl;
    }

    public void setActiveToUrl(String activeToUrl) {
        this.activeToUrl = activeToUrl;
    }

    public String getUpdate_data() {
        return update_data;
    }

    public void setUpdate_data(String update_data) {
        this.update_data = update_data;
    }

    public String getVersion_update() {
        return version_update;
    }

    public void setVersion_update(String version_update) {
        this.version_update = version_update;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public HomeBarModel getData_list() {
        return data_list;
    }

    public void setData_list(HomeBarModel data_list) {
        this.data_list = data_list;
    }

    public ArrayList<Store> getShop_list() {
        return shop_list;
    }

    public void setShop_list(ArrayList<Store> shop_list) {
        this.shop_list = shop_list;
    }

    public ArrayList<QuickEntryModel> getTip_num_list() {
        return tip_num_list;
    }

    public void setTip_num_list(ArrayList<QuickEntryModel> tip_num_list) {
        this.tip_num_list = tip_num_list;
    }
}
