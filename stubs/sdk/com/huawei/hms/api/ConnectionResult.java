/*
 * Stand-in for Huawei HMS's ConnectionResult (not on Maven Central): why a HuaweiApiClient could
 * not connect.
 */
package com.huawei.hms.api;

public class ConnectionResult {

    /** HMS is not installed / not part of this build. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
