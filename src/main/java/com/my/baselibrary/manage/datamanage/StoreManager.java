/*
 * Caches a StoreDataBean in memory and persists it as a serialized string in a SharedPreferences
 * file whose name joins STORE_DATAS with the current account id, so each account's stores go to a
 * separate file. Getters load from preferences only while the cached bean is null, and setters
 * update the cache and then write. Logout clears the file and nulls both the bean and the handle,
 * so the next access reads the account id again and opens the file for whichever account is
 * current.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.baselibrary.manage.datamanage.beans.Store;
import com.my.baselibrary.manage.datamanage.beans.StoreDataBean;
import com.my.baselibrary.manage.datamanage.impl.DataCenter;

import java.io.IOException;
import java.util.ArrayList;

public class StoreManager extends DataCenter<StoreDataBean> {

    private static  String TAG = "StoreDetailModel";
    private static final String STORE_DATAS = "store_datas";
    /**
     * Null means not loaded yet; getStores and getStoreArrayList both load on demand.
     */
    private StoreDataBean storeDatasBean = null;
    private SharedPreferences sharedPreferences;
    private Context context;

    public StoreManager(Context context) {
        super(context);
        this.context = context;
    }

    private SharedPreferences getSharedPreferences() {
        if (null == sharedPreferences) {
            // For an account id of 42, the file is named store_datas42; the handle is then reused
            // until logout, even if the account id changes.
            String spName = STORE_DATAS + getCurrentAcountId();
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private void setStoresToSP(StoreDataBean storeDatasBean) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        try{
            // commit() blocks until the write finishes; a serialization failure is only logged and
            // leaves the previous stored value.
            editor.putString(STORE_DATAS, serialize(storeDatasBean)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private StoreDataBean getStoresFromSP() {
        SharedPreferences sp = getSharedPreferences();
        StoreDataBean storeDatasBean = null;
        try {
            storeDatasBean = deSerialization(sp.getString(STORE_DATAS, null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return storeDatasBean;
    }

    public StoreDataBean getStores() {
        if (null == storeDatasBean) {
            storeDatasBean = getStoresFromSP();
        }

        return storeDatasBean;
    }

    public void setStores(StoreDataBean storeDatasBean) {
        this.storeDatasBean = storeDatasBean;
        setStoresToSP(storeDatasBean);
    }

    /**
     * Unlike getStores, this never returns null: with no stored bean, or a bean whose list is
     * null, it returns a new empty list.
     */
    public ArrayList<Store> getStoreArrayList() {
        if (null == storeDatasBean) {
            storeDatasBean = getStoresFromSP();
        }
        if (storeDatasBean != null) {
            if (storeDatasBean.getStoreArrayList() != null && storeDatasBean.getStoreArrayList().size() >= 0) {
                return storeDatasBean.getStoreArrayList();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void logout() {
        getSharedPreferences().edit().clear().commit();
        storeDatasBean = null;
        sharedPreferences = null;
    }
}
