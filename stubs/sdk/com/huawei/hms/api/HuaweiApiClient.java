/*
 * Stand-in for Huawei HMS's HuaweiApiClient (not on Maven Central): a client that never connects,
 * because HMS is not part of this build. connect() reports ConnectionResult.SERVICE_MISSING to
 * the failure listener.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;

    public HuaweiApiClient(Context context, ConnectionCallbacks connectionCallbacks,
                           OnConnectionFailedListener failedListener) {
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** Always fails: the failure listener (if any) gets SERVICE_MISSING. */
    public void connect() {
        if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public boolean isConnecting() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }
}
