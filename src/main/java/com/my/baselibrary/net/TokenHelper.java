/*
 * Reads the stored user's token and sends the user to login when it is blank.
 */
package com.my.baselibrary.net;

import android.app.Activity;
import android.content.Context;

import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.LoginRedirector;
import unnamed.StringUtils;

public class TokenHelper {

    public static String getToken(Context context) {
        String token = DataManager.getInstance(context).getUser().getToken();
        if(StringUtils.isBlank(token) ){
            // The context is cast to Activity, so callers must pass an Activity here. After the
            // redirect an empty string is returned rather than the blank value.
            LoginRedirector.getInstance().returnToLogin((Activity) context);
            token = "";
        }
        return token;
    }
}
