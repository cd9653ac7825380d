/*
 * Stores one HrmUserBean as a serialized string under the key HRMUSERS in the preference file
 * oa_user_infs, which is opened from the application context on every access. The bean is loaded
 * lazily into the public field user. setHrmUserBean and save() write it back with commit(), and
 * logout removes only that key.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.beans.HrmUserBean;
import com.my.baselibrary.manage.datamanage.impl.DataCenter;

import java.io.IOException;

public class HrmUserManager extends DataCenter<HrmUserBean> {

    private static String TAG = "HrmUserBeanManager";

    private SharedPreferences sharedPreferences;

    public HrmUserManager(Context context) {
        super(context);
    }

    public HrmUserBean user = null;

    private static final String USER_PREFERENCE = "HRMUSERS";

    private SharedPreferences getSharedPreferences() {
        return BaseApplication.getContext().getSharedPreferences("oa_user_infs", Context.MODE_PRIVATE);
    }

    private void setHrmUserBeanToSP(HrmUserBean hrmUserBean) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        try {
            // If serialization throws, the stored value is left as it was and the error is only
            // printed.
            editor.putString(USER_PREFERENCE, serialize(hrmUserBean)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private HrmUserBean getHrmUserBeanFromSP() {
        SharedPreferences sp = getSharedPreferences();
        HrmUserBean hrmUserBean = null;
        try {
            hrmUserBean = super.deSerialization(sp.getString(USER_PREFERENCE, null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return hrmUserBean;
    }

    public HrmUserBean getHrmUserBean() {
        // A null result (nothing stored or a failed load) is not cached, so the next call reads
        // the file again.
        if (user == null) user = getHrmUserBeanFromSP();
        return user;
    }

    public void setHrmUserBean(HrmUserBean hrmUserBean) {
        this.user = hrmUserBean;
        setHrmUserBeanToSP(hrmUserBean);
    }

    public void setCurrentLoginAcount(String username) {
        setCurrentAcountId(username);
    }

    /**
     * Persists the current field, so changes made to the object held in user are written.
     */
    public void save(){
        setHrmUserBeanToSP(user);
    }

    @Override
    public void logout() {
        getSharedPreferences().edit().remove(USER_PREFERENCE).commit();
        this.user = null;
        this.sharedPreferences = null;
    }
}
