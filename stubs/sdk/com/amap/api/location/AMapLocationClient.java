/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api:location; its positioning
 * service is not reachable here, so the served client can't report a position that a test sets).
 * The position reported is the one last set through the static setCurrentLocation (by a test);
 * while none is set, it is the phone's own GPS fix (Android's LocationManager, last known), without
 * address parts. While started, a client reports that position to its listener on the main thread,
 * once (once-location: with nothing known it reports the SDK's error 13 instead) or every interval
 * ms (with nothing known it reports nothing).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final long MIN_INTERVAL = 1000;

    private static volatile AMapLocation currentLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(MIN_INTERVAL, option.getInterval()));
            }
            report();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Sets the position every AMapLocationClient reports from now on (null: none, the phone's GPS
     * fix is reported). The value is copied.
     */
    public static void setCurrentLocation(AMapLocation location) {
        currentLocation = location == null ? null : new AMapLocation(location);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    /** Starts reporting; the first report follows right away (posted to the main thread). */
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(reportTask);
    }

    /** Stops reporting; pending reports are dropped. */
    public void stopLocation() {
        started = false;
        handler.removeCallbacks(reportTask);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        AMapLocation fix = null;
        AMapLocation set = currentLocation;
        if (set != null) {
            fix = new AMapLocation(set);
        } else {
            Location gps = lastGpsFix();
            if (gps != null) {
                fix = new AMapLocation(gps);
            }
        }
        if (fix == null) {
            if (!option.isOnceLocation()) {
                return;
            }
            fix = new AMapLocation("lbs");
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            fix.setErrorInfo("定位失败,未得到网络或GPS位置");
        } else if (!option.isNeedAddress()) {
            fix.clearAddress();
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    private Location lastGpsFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException noPermission) {
            return null;
        }
    }
}
