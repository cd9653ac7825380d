/*
 * Keeps a single QuickEntryBean in memory and stores it as a serialized string under one key in a
 * private SharedPreferences file. Reads check the in-memory field first and decode the stored
 * string only when the field is null; writes set the field and then persist it. The preferences
 * handle is opened lazily and shared by every read, write and logout. Logout wipes the file and
 * drops both cached references, so the next access reloads from scratch.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.baselibrary.manage.datamanage.beans.QuickEntryBean;
import com.my.baselibrary.manage.datamanage.beans.QuickEntryModel;
import com.my.baselibrary.manage.datamanage.impl.DataCenter;

import java.io.IOException;
import java.util.ArrayList;

public class QuickEntryManager extends DataCenter<QuickEntryBean> {
    private static final String ENTRY_PREFERENCE = "QuickEntryManager";
    private static final String ENTRYBEAN = "entrybean";

    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Null means nothing has been loaded yet, or nothing was stored; either way the next getter
     * reads preferences again.
     */
    private QuickEntryBean quickEntryBean;

    public QuickEntryManager(Context context) {
        super(context);
        this.context = context;
    }

    public SharedPreferences getSharedPreferences() {
        if (null == sharedPreferences) {
            String spName = ENTRY_PREFERENCE + getCurrentAcountId();
            sharedPreferences = context.getSharedPreferences(ENTRY_PREFERENCE, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private void setQuickEntryBeanToSp(QuickEntryBean entryBean) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        try {
            // commit() writes synchronously, so the value is on disk before the setter returns. If
            // serialization fails, the error is only logged: the old stored string stays, while
            // the in-memory field already holds the new bean.
            editor.putString(ENTRYBEAN, serialize(entryBean)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private QuickEntryBean getQuickEntryBeanFromSP() {
        SharedPreferences sp = getSharedPreferences();
        QuickEntryBean entryBean = null;
        try {
            // When nothing is stored, the value passed in is null; decode errors are logged and
            // leave the result null.
            entryBean = deSerialization(sp.getString(ENTRYBEAN, null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return entryBean;
    }

    public QuickEntryBean getQuickEntryBean() {
        if (null == quickEntryBean) {
            quickEntryBean = getQuickEntryBeanFromSP();
        }
        return quickEntryBean;
    }

    public void setQuickEntryBean(QuickEntryBean quickEntryBean) {
        this.quickEntryBean = quickEntryBean;
        setQuickEntryBeanToSp(quickEntryBean);
    }

    public ArrayList<QuickEntryModel> getQuickEntryModelLists(){
        if (null == quickEntryBean) {
            quickEntryBean = getQuickEntryBeanFromSP();
        }

        // Returns the entry list only when the bean exists and its map has at least one element; a
        // missing bean or an empty or null map gives null, so callers must check for null.
        if (quickEntryBean != null) {
            if (quickEntryBean.getMap() != null && quickEntryBean.getMap().size() > 0) {
                return quickEntryBean.getQuickEntryList();
            }
        }
        return null;
    }

    @Override
    public void logout() {
        // Clears every key in this preferences file, not only the bean, and then nulls the handle
        // so the next access opens it again.
        getSharedPreferences().edit().clear().commit();
        quickEntryBean = null;
        sharedPreferences = null;
    }
}
