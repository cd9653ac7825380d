/*
 * Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (not on Maven Central): receives
 * the results of a GeoCoder.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
