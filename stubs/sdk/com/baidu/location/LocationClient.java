/*
 * Stand-in for the Baidu location SDK's LocationClient (not on Maven Central). There is no Baidu
 * positioning service in this build: the position reported is the one last set through the
 * static setCurrentLocation (by a test, or by the app's start-up from another source). While
 * started, a client reports that position to its listeners on the main thread, once or every
 * scanSpan ms (see LocationClientOption); while no position is set it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int MIN_SCAN_SPAN = 1000;

    private static volatile BDLocation currentLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
            if (option.getScanSpan() >= MIN_SCAN_SPAN) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * Sets the position every LocationClient reports from now on (null: none, nothing is
     * reported). The value is copied.
     */
    public static void setCurrentLocation(BDLocation location) {
        currentLocation = location == null ? null : new BDLocation(location);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts reporting; the first report follows right away (posted to the main thread). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(reportTask);
    }

    /** Stops reporting; pending reports are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacks(reportTask);
    }

    private void report() {
        BDLocation location = currentLocation;
        if (location == null) {
            return;
        }
        List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
        for (BDLocationListener listener : targets) {
            BDLocation fix = new BDLocation(location);
            if (!option.isNeedAddress()) {
                fix.setCity(null);
                fix.setDistrict(null);
                fix.setStreet(null);
                fix.setStreetNumber(null);
                fix.setAddrStr(null);
            }
            listener.onReceiveLocation(fix);
        }
    }
}
