/*
 * Stand-in for the Alibaba (Baichuan) SDK's LoginService (not on Maven Central): the Taobao
 * sign-in service. The stand-in AlibabaSDK never provides one.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;

public interface LoginService {

    void showLogin(Activity activity, LoginCallback callback);
}
