/*
 * Keeps account data in the private preference file ACOUNTS_PREFERENCE. Five plain string settings
 * are stored under their own keys, and one AcountBean is stored as a string made by the inherited
 * serialize and read back by deSerialization. The string getters read the file on every call, and
 * the setters write it synchronously with commit(). The bean is cached in memory after the first
 * load. logout empties the whole file and drops both caches, so the next call reopens and reloads.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.baselibrary.manage.datamanage.beans.Acount;
import com.my.baselibrary.manage.datamanage.beans.AcountBean;
import com.my.baselibrary.manage.datamanage.impl.DataCenter;

import java.io.IOException;
import java.util.ArrayList;

public class AcountsManager extends DataCenter<AcountBean> {

    private AcountBean acountBean;
    private SharedPreferences sharedPreferences;
    private static final String ACOUNTS_PREFERENCE = "ACOUNTS_PREFERENCE";
    private static final String SHOP_NAME = "shop_name";
    private static final String USER_NAME = "user_name";
    private static final String VISIT_ID = "visit_id";
    private static final String PASSWORD = "password";
    private static final String PHONE = "phone";
    private static final String ACOUNTS_DATAS = "acounts_datas";
    private String shopName;
    private String userName;
    private String visit_id;
    private String phone;
    private String password;
    private Context context;

    public AcountsManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Opened lazily and cached; logout resets it to null so the next call reopens the file.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(ACOUNTS_PREFERENCE, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public void setAcountBeanToSp(AcountBean accountBean) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        try {
            // If serialization throws, nothing is stored, but the bean still becomes the in-memory
            // value below.
            editor.putString(ACOUNTS_DATAS, serialize(accountBean)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.acountBean = accountBean;
    }

    public String getShopName() {
        // Returns an empty string when nothing is stored; the field only mirrors the last value
        // read or written.
        shopName = getSharedPreferences().getString(SHOP_NAME, "");
        return shopName;
    }

    public void setShopName(String shopName) {
        getSharedPreferences().edit().putString(SHOP_NAME, shopName).commit();
        this.shopName = shopName;
    }

    public String getUserName() {
        userName = getSharedPreferences().getString(USER_NAME, "");
        return userName;
    }

    public void setUserName(String userName) {
        getSharedPreferences().edit().putString(USER_NAME, userName).commit();
        this.userName = userName;
    }

    public String getVisit_id() {
        visit_id = getSharedPreferences().getString(VISIT_ID, "");
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        getSharedPreferences().edit().putString(VISIT_ID, visit_id).commit();
        this.visit_id = visit_id;
    }

    public String getPassword() {
        password = getSharedPreferences().getString(PASSWORD, "");
        return password;
    }

    public void setPassword(String password) {
        getSharedPreferences().edit().putString(PASSWORD, password).commit();
        this.password = password;
    }

    public String getPhone() {
        phone = getSharedPreferences().getString(PHONE, "");
        return phone;
    }

    public void setPhone(String phone) {
        getSharedPreferences().edit().putString(PHONE, phone).commit();
        this.phone = phone;
    }

    /**
     * Returns null when deserialization throws; the error is only printed.
     */
    private AcountBean getAcountBeanFromSP() {
        SharedPreferences sp = getSharedPreferences();
        AcountBean accountBean = null;
        try {
            accountBean = super.deSerialization(sp.getString(ACOUNTS_DATAS, null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return accountBean;
    }

    public AcountBean getAcountBean() {
        if (acountBean == null) acountBean = getAcountBeanFromSP();
        return acountBean;
    }

    public void setAcountBean(AcountBean acountBean) {
        this.acountBean = acountBean;
        setAcountBeanToSp(acountBean);
    }

    /**
     * With nothing loadable, a fresh empty list is returned and the bean stays null, so the next
     * call tries the file again.
     */
    public ArrayList<Acount> getAcountsDataLists() {
        if (acountBean == null) acountBean = getAcountBeanFromSP();
        if (acountBean == null) return new ArrayList<Acount>();
        return acountBean.getAcountArrayList();
    }

    @Override
    public void logout() {
        // Clears every key in the file, including shop name, user name, visit id, password and
        // phone, not only the bean.
        getSharedPreferences().edit().clear().commit();
        this.acountBean = null;
        this.sharedPreferences = null;

    }
}
