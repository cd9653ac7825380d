/*
 * Contract for the login and account operations that AiJuLogin implements, each starting one
 * network request whose reply is handled in a callback.
 */
package com.qualerix.hrm.core.login;

import android.view.View;

import org.json.JSONObject;

public interface IAiJuLogin {

    public static final String CODE_REGIST = "1";
    public static final String CODE_BIND = "2";

    public void getVerificationCode(String phone, String codeType);

    /**
     * In AiJuLogin, type 3 binds the phone to the oauth user and any other type resets the
     * password.
     */
    public void checkVerificationCode(String phone, String verificationCode, OauthUser oauthUser, int type);

    public void registUser(String phone, String password, View v);

    public void registOauthUser(String phone, String password, OauthUser oauthUser, View view);

    public void login(String username, String userPassword);

    public void oauthLogin(OauthUser oauthUser);

    public void bindMobile(String mobile, String verificationCode, OauthUser oauthUser);

    public void updateUserInfo(String mobile, String password, View v);

    /**
     * AiJuLogin logs in on code "0" and otherwise shows the toast text.
     */
    public void jumpActivity(String code, JSONObject resultJson, String toast);

    /**
     * AiJuLogin names the second parameter companyCode.
     */
    public void regisiterCompany(String companyName, String other);

}
