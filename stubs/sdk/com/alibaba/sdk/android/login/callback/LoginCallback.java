/*
 * Stand-in for the Alibaba (Baichuan) SDK's LoginCallback (not on Maven Central): outcome of
 * LoginService.showLogin.
 */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {

    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
