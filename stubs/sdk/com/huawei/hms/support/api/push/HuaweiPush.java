/*
 * Stand-in for Huawei HMS push's HuaweiPush (not on Maven Central): holds the push API object
 * (HuaweiPush.HuaweiPushApi) that the app calls.
 */
package com.huawei.hms.support.api.push;

public class HuaweiPush {

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private HuaweiPush() {
    }
}
