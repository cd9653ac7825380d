/*
 * Stand-in for Huawei HMS's HuaweiApiAvailability (not on Maven Central): HMS is absent in this
 * build and cannot be installed or updated from here, so no connection error is resolvable.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** No error can be resolved by the user, since there is no HMS to install or update. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * There is no resolution screen to open; returns false to say nothing was started (so no
     * result for requestCode will arrive).
     */
    public boolean resolveError(Activity activity, int errorCode, int requestCode) {
        return false;
    }
}
