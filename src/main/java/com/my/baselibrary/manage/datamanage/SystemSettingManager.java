package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in the "SYSTEM_SETTING" preferences file: device id, push registration
 * id, launch counters, trial-login flag and the times/versions of the last shown tips. logout()
 * drops only what belongs to the login session; device and launch data stay.
 */
public class SystemSettingManager {

    private static final String SETTING_PREFERENCE = "SYSTEM_SETTING";
    private static final String UDID = "udid";
    private static final String NOTIFACTION_ID = "notifaction_id";
    private static final String HAS_UPLOAD_JPUSH_ID = "has_upload_jpush_id";
    private static final String LOGIN_DATE = "login_date";
    private static final String TASTE_LOGIN = "taste_login";
    private static final String OPEN_APP_NUMBERS = "open_app_numbers";
    private static final String SPLASH_GUIDL_VERSION = "splash_guidl_version";
    private static final String USE_NEW_VERSION = "use_new_version";
    private static final String LAST_SHOW_UPDATE = "last_show_update";
    private static final String HOME_ACTIVITY_VERSION = "home_activity_version";

    private Context context;
    private SharedPreferences sharedPreferences;

    public SystemSettingManager(Context context) {
        this.context = context;
    }

    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /** Returns "" until a device id has been stored. */
    public String getUdid() {
        return getSharedPreferences().getString(UDID, "");
    }

    public void setUdid(String udid) {
        getSharedPreferences().edit().putString(UDID, udid).commit();
    }

    /** The push registration id of this device, "" until the push service reported one. */
    public String getNotifactionId() {
        return getSharedPreferences().getString(NOTIFACTION_ID, "");
    }

    public void setNotifactionId(String notifactionId) {
        getSharedPreferences().edit().putString(NOTIFACTION_ID, notifactionId).commit();
    }

    public boolean IsHasUpLoadJPushId() {
        return getSharedPreferences().getBoolean(HAS_UPLOAD_JPUSH_ID, false);
    }

    public void setHasUpLoadJPushId(boolean hasUpLoad) {
        getSharedPreferences().edit().putBoolean(HAS_UPLOAD_JPUSH_ID, hasUpLoad).commit();
    }

    public String getLoginDate() {
        return getSharedPreferences().getString(LOGIN_DATE, "");
    }

    public void setLoginDate(String loginDate) {
        getSharedPreferences().edit().putString(LOGIN_DATE, loginDate).commit();
    }

    /** True while the app is logged in with the trial account. */
    public boolean isTasteLogin() {
        return getSharedPreferences().getBoolean(TASTE_LOGIN, false);
    }

    public void setIsTasteLogin(boolean isTasteLogin) {
        getSharedPreferences().edit().putBoolean(TASTE_LOGIN, isTasteLogin).commit();
    }

    public int getOpenAppNumbers() {
        return getSharedPreferences().getInt(OPEN_APP_NUMBERS, 0);
    }

    public void setOpenAppNumbers(int openAppNumbers) {
        getSharedPreferences().edit().putInt(OPEN_APP_NUMBERS, openAppNumbers).commit();
    }

    /** The guide-page version last shown, "" before the first guide. */
    public String getSplashGuidlVersion() {
        return getSharedPreferences().getString(SPLASH_GUIDL_VERSION, "");
    }

    public void setSplashGuidlVersion(String splashGuidlVersion) {
        getSharedPreferences().edit().putString(SPLASH_GUIDL_VERSION, splashGuidlVersion).commit();
    }

    /** Whether the new home screen is used; true unless turned off. */
    public boolean isUseNewVersion() {
        return getSharedPreferences().getBoolean(USE_NEW_VERSION, true);
    }

    /** Time in milliseconds the update tip was last shown, 0 if never. */
    public long getLastShowUpdate() {
        return getSharedPreferences().getLong(LAST_SHOW_UPDATE, 0L);
    }

    public void setLastShowUpdate(long lastShowUpdate) {
        getSharedPreferences().edit().putLong(LAST_SHOW_UPDATE, lastShowUpdate).commit();
    }

    /** Version of the home activity dialog last shown, 0 if never. */
    public long getHomeActivityVersion() {
        return getSharedPreferences().getLong(HOME_ACTIVITY_VERSION, 0L);
    }

    public void setHomeActivityVersion(long homeActivityVersion) {
        getSharedPreferences().edit().putLong(HOME_ACTIVITY_VERSION, homeActivityVersion).commit();
    }

    /**
     * Forgets the session: trial flag, push-id upload flag, login date and device id. The push
     * registration id, launch count and shown-tip records stay.
     */
    public void logout() {
        getSharedPreferences().edit()
                .remove(TASTE_LOGIN)
                .remove(HAS_UPLOAD_JPUSH_ID)
                .remove(LOGIN_DATE)
                .remove(UDID)
                .commit();
    }
}
