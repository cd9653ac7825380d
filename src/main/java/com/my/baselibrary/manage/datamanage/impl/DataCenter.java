package com.my.baselibrary.manage.datamanage.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the data managers: serialization from DataImpl plus the id of the account currently
 * logged in, kept under "current_id" in the "current_preference" file so every manager sees the
 * same value. Subclasses clear their own data in logout().
 */
public abstract class DataCenter<T> extends DataImpl<T> {
    private static final String CURRENT_PREFERENCE = "current_preference";
    private static final String CURRENT_ID = "current_id";

    private Context context;

    public DataCenter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences getCurrentPreferences() {
        return context.getSharedPreferences(CURRENT_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no account has been set. Read from storage on every call.
     */
    public String getCurrentAcountId() {
        return getCurrentPreferences().getString(CURRENT_ID, "");
    }

    public void setCurrentAcountId(String acountId) {
        getCurrentPreferences().edit().putString(CURRENT_ID, acountId).commit();
    }

    public abstract void logout();
}
