/*
 * Stand-in for the Alibaba (Baichuan) SDK's AlibabaSDK entry class (not on Maven Central): the
 * SDK is not part of this build, so initialisation reports failure and no service (such as
 * LoginService) is available.
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class AlibabaSDK {

    /** Failure code reported by asyncInit: the SDK is not available. */
    public static final int CODE_SDK_UNAVAILABLE = -1;

    private AlibabaSDK() {
    }

    /** Calls back at once with onFailure, since there is no SDK to initialise. */
    public static void asyncInit(Context context, InitResultCallback callback) {
        if (callback != null) {
            callback.onFailure(CODE_SDK_UNAVAILABLE, "Alibaba SDK is not available in this build");
        }
    }

    /** No services exist; always null (callers show their "init failed" message). */
    public static <T> T getService(Class<T> serviceType) {
        return null;
    }
}
