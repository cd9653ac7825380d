/*
 * Stand-in for the AMap location SDK's AMapLocationListener (see AMapLocationClient): receives
 * each report of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
