/*
 * Reads the stored User back from a private SharedPreferences file through a lazily created single
 * instance, decoding the stored text with DataImpl's string deserialization.
 */
package com.qualerix.hrm.library.commondata;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.IOException;

public class UserInfo extends DataImpl<User> {
    private static UserInfo userInfo;
    private Context context;
    private static final String USER_PREFERENCE="USERINFO";
    private UserInfo(Context context) {
        // Keeping the application context rather than the caller's context stops the singleton
        // from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static UserInfo getInstance(Context context) {
        if (userInfo == null) {
            synchronized (UserInfo.class) {
                if (userInfo == null)
                    userInfo = new UserInfo(context);
            }
        }
        return userInfo;
    }

    public User getUserFromSP() {
        User user = null;
        SharedPreferences sharedPreferences = getSharedPreferences();
        try {
            // When no entry exists, getString returns null and deSerialization returns null too.
            // Decode failures are only printed, so the caller gets null in either case.
            user = deSerialization(sharedPreferences.getString(USER_PREFERENCE, null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return user;
    }
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("dsb_oa_user_inf", Context.MODE_PRIVATE);
    }

}
