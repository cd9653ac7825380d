/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (not on Maven Central): there is no push
 * service in this build, so registration does nothing and no regId is ever reported.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    /** Registers nothing; no token is issued. */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
