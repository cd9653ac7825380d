/*
 * Stand-in for the Alibaba (Baichuan) SDK's Session (not on Maven Central): a signed-in Taobao
 * session, as handed to LoginCallback.onSuccess.
 */
package com.alibaba.sdk.android.session.model;

public interface Session {

    String getUserId();

    User getUser();
}
