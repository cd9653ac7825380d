/*
 * Wraps one Baidu LocationClient: initLocationClient builds and configures it and registers the
 * callback, and start and stop forward to it only after that, doing nothing before. Each result is
 * filtered by its location type and passed on through a static listener, so the last listener set
 * by any caller receives the fixes of every instance.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

/**
 * {@link LocationService} on the Baidu location client: a GPS fix every 3 seconds in bd09ll
 * coordinates (so it matches the Baidu map and the rule position) with the address resolved.
 * Each fix is reported as "city district street" plus its coordinates to the static listener.
 */
public class LocationServiceImpl implements LocationService {

    /**
     * Static, so it is shared by all instances and stays set until replaced; while it is null,
     * results are dropped.
     */
    private static LocationListening locationListening = null;

    private LocationClient locationClient;

    private final BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || locationListening == null) {
                return;
            }
            int locType = location.getLocType();
            // Only GPS, network, offline and cache fixes are accepted; any other type is dropped
            // without telling the listener.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                return;
            }
            // A missing part turns into the word "null" through string concatenation, e.g. a fix
            // with a city but no district or street gives "city null null".
            String address = location.getCity() + " " + location.getDistrict() + " " + location.getStreet();
            locationListening.getLocationDataListening(address,
                    new LatLng(location.getLatitude(), location.getLongitude()));
        }
    };

    /**
     * 设置定位结果监听
     */
    public static void setOnLocationListening(LocationListening listening) {
        locationListening = listening;
    }

    @Override
    public void initLocationClient(Context context) {
        // The application context keeps the client from holding on to the calling screen.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        // Registered here, before any start call, so the first fix already reaches the callback.
        locationClient.registerLocationListener(bdLocationListener);
    }

    @Override
    public void startLocationClient() {
        if (locationClient != null) {
            locationClient.start();
        }
    }

    @Override
    public void stopLocationClient() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public interface LocationListening {
        void getLocationDataListening(String address, LatLng latLng);
    }
}
