package com.qualerix.hrm.library.attence.loc;

import android.content.Context;

/**
 * Location source of the attendance screen. initLocationClient must run before the client is
 * started or stopped.
 */
public interface IGaoDeLocation {

    String getLocationDetailAddress();

    String getLocationCity();

    void initLocationClient(Context context);

    void startLocationClient();

    void stopLocationClient();
}
