/*
 * Stand-in for the Alibaba (Baichuan) SDK's session User (not on Maven Central): the signed-in
 * account's public profile, as read by the app (avatarUrl).
 */
package com.alibaba.sdk.android.session.model;

public class User {

    public String avatarUrl;
}
