/*
 * Holds the logged-in User and several sign-up flags in one fixed-name preferences file, fetched
 * from the application context on each call. The user is cached in the public field `user`, loaded
 * lazily, and written back with apply(); the flags and the counter are written with commit().
 * Login checks differ: isHasLogin looks at the account id kept by DataCenter, while isLogin and
 * isHaveCompanyName decode the stored user on each call and bypass the cache.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.manage.datamanage.impl.DataCenter;

import java.io.IOException;

public class UserManager extends DataCenter<User> {

    /**
     * Used as the key for the serialized user inside the file, not as a file name.
     */
    private static final String USER_PREFERENCE = "USERINFO";

    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Public, so other code can modify the cached user directly and then call save() to persist
     * it.
     */
    public User user = null;

    private static final String NEW_USER_REGISTER = "new_registers";
    /**
     * These flag fields only mirror the last value read or written; every getter re-reads
     * preferences, so the stored value decides.
     */
    private boolean isNewRegister = false;

    private static final String NEW_USER_HAS_BIND = "new_register_has_binds";
    private boolean hasBindStore = false;

    private static final String NEW_USER_IS_BIND_SUCCESS = "new_register_is_bind_successs";
    private boolean isBindSuccess = false;

    public UserManager(Context context) {
        super(context);
        this.context = context;
    }

    private SharedPreferences getSharedPreferences() {
        // Not cached: each call looks the file up by name through the application context, not
        // through the context given to the constructor.
        return BaseApplication.getContext().getSharedPreferences("dsb_oa_user_inf",Context.MODE_PRIVATE);
    }

    private void setUserToSP(User user) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        try {
            // apply() queues the disk write and returns at once, unlike the synchronous commit()
            // calls elsewhere in this class.
            editor.putString(USER_PREFERENCE, serialize(user)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private User getUserFromSP() {
        SharedPreferences sp = getSharedPreferences();
        User user = null;
        try {
            user = deSerialization(sp.getString(USER_PREFERENCE, null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return user;
    }

    public User getUser() {
        if (null == user) {
            user = getUserFromSP();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        setUserToSP(user);
    }

    public boolean isNewRegister() {
        SharedPreferences sp = getSharedPreferences();
        isNewRegister = sp.getBoolean(NEW_USER_REGISTER, false);
        return isNewRegister;
    }

    public void setNewRegister(boolean newRegister) {
        getSharedPreferences().edit().putBoolean(NEW_USER_REGISTER, newRegister).commit();
        isNewRegister = newRegister;
    }

    public boolean isHasBindStore() {
        SharedPreferences sp = getSharedPreferences();
        hasBindStore = sp.getBoolean(NEW_USER_HAS_BIND, false);
        return hasBindStore;
    }

    public void setHasBindStore(boolean hasBindStore) {
        getSharedPreferences().edit().putBoolean(NEW_USER_HAS_BIND, hasBindStore).commit();
        this.hasBindStore = hasBindStore;
    }

    public boolean isBindSuccess() {
        SharedPreferences sp = getSharedPreferences();
        isBindSuccess = sp.getBoolean(NEW_USER_IS_BIND_SUCCESS, false);
        return isBindSuccess;
    }

    public void setBindSuccess(boolean bindSuccess) {
        getSharedPreferences().edit().putBoolean(NEW_USER_IS_BIND_SUCCESS, bindSuccess).commit();
        isBindSuccess = bindSuccess;
    }

    /**
     * Loads the stored user first so the token goes onto that copy before it is written back.
     * With no stored user, as after logout, there is nothing to set it on.
     */
    public void setUserToken(String token){
        // getUser() both checks for and fills `user`, so the token is set on the loaded copy
        // before it is written back.
        if (getUser() == null) {
            return;
        }
        user.setToken(token);
        setUserToSP(user);
    }

    public boolean isHasLogin() {
        return !TextUtils.isEmpty(getCurrentAcountId());
    }

    public boolean isLogin(){
        // Decodes from storage on each call, so a user changed only in memory without save() does
        // not affect the result.
        return getUserFromSP()!=null;
    }

    public boolean isHaveCompanyName(){
        User stored = getUserFromSP();
        return stored != null && stored.getCompany_name() != null;
    }

    public void setCurrentLoginAcount(String account_phone) {
        setCurrentAcountId(account_phone);
    }

    public void save() {
        setUserToSP(user);
    }

    private static final String ANNIVERSARYCOUNT = "anniversarycount";

    public void setAnniversaryCount(int count){
        SharedPreferences.Editor editor =getSharedPreferences().edit();
        try {
            editor.putInt(ANNIVERSARYCOUNT,count).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAnniversaryCount(){
        // Returns 0 until setAnniversaryCount has stored a value.
        return getSharedPreferences().getInt(ANNIVERSARYCOUNT,0);
    }

    @Override
    public void logout() {
        // Removes only the user key; the registration and binding flags and the anniversary count
        // stay in the file. isNewRegister() therefore still returns the stored value after logout,
        // even though the field is reset here.
        getSharedPreferences().edit().remove(USER_PREFERENCE).commit();
        user = null;
        sharedPreferences = null;
        isNewRegister = false;
    }
}
