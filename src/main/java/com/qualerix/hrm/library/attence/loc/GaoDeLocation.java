/*
 * Wraps the AMap location client. initLocationClient builds a client with continuous,
 * high-accuracy, address-resolving options, and startLocationClient and stopLocationClient switch
 * updates on and off. Each fix is turned into an address string and passed to a listener held in a
 * static field shared by all instances. A screen registers with setOnLocationListening and removes
 * itself with clearOnLocationListening. initLocationClient must run before start or stop, because
 * both use the client field directly.
 */
package com.qualerix.hrm.library.attence.loc;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GaoDeLocation implements IGaoDeLocation {
    private AMapLocationClient locationClient = null;

    @Override
    public String getLocationDetailAddress() {
        return null;
    }

    @Override
    public String getLocationCity() {
        return null;
    }

    @Override
    public void initLocationClient(Context context) {
        // Calling this again destroys the previous client first, so only one client stays active.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // Uses the application context so the client does not keep a reference to the Context that
        // was passed in, such as an Activity.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // locationListener is an instance field initializer, so it is already assigned by the time
        // this method can run.
        locationClient.setLocationListener(locationListener);
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        // Network lookups time out after 30000 ms. Because setOnceLocation is false, a new fix is
        // requested every 2000 ms until the client is stopped.
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // This setter is static, so it sets the protocol for every option object, not only
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    @Override
    public void startLocationClient() {
        // Skips the call while the client is already running, so calling start again does not
        // restart it.
        if (!locationClient.isStarted()) {
            locationClient.startLocation();
        }
    }

    @Override
    public void stopLocationClient() {
        locationClient.stopLocation();
    }

    static OnLocationListening mOnLocationListening;

    public static void setOnLocationListening(OnLocationListening onLocationListening) {
        mOnLocationListening = onLocationListening;
    }

    /** Clears the listener only while it is still the given one, not a newer screen's. */
    public static void clearOnLocationListening(OnLocationListening onLocationListening) {
        if (mOnLocationListening == onLocationListening) {
            mOnLocationListening = null;
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Example: city A, district B, street C and POI D give "A B CD". No space goes
                // before the POI name, and any null part is concatenated as the text null.
                String address = amapLocation.getCity() + " " + amapLocation.getDistrict()
                        + " " + amapLocation.getStreet() + amapLocation.getPoiName();
                mOnLocationListening.getLocationDataListening(address, amapLocation);
            } else {
                mOnLocationListening.getGaoDeLocError("定位失败");
            }
        }
    };


    /**
     * getLocationDataListening receives both the assembled address and the raw AMapLocation, so
     * implementers can read coordinates from the latter.
     */
    public interface OnLocationListening {
        void getLocationDataListening(String address, AMapLocation amapLocation);

        void lackLocPermission(String msg);

        void getGaoDeLocError(String errorMsh);
    }
}
