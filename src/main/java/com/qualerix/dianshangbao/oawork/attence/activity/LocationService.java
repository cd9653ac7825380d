package com.qualerix.dianshangbao.oawork.attence.activity;

import android.content.Context;

/**
 * Device positioning used by the attendance screen: set up once, then started and stopped with
 * the screen. Results go to the listener registered on the implementation.
 */
public interface LocationService {

    void initLocationClient(Context context);

    void startLocationClient();

    void stopLocationClient();
}
