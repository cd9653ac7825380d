/*
 * Stand-in for the Baidu map SDK's GeoCoder (not on Maven Central). There is no Baidu geocoding
 * service in this build: a reverse geocode answers with the known address (set through the static
 * setKnownAddresses, by a test or by the app's start-up from another source) nearest to the
 * position, if one lies within MATCH_RADIUS_M metres, else RESULT_NOT_FOUND. Results are
 * delivered to the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoCoder {

    /** How far (metres) a known address may lie from the asked position. */
    public static final double MATCH_RADIUS_M = 200.0;

    private static volatile List<ReverseGeoCodeResult> knownAddresses = Collections.emptyList();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /**
     * Sets the addresses every reverse geocode chooses from (null: none). Entries without a
     * location are ignored. The list is copied.
     */
    public static void setKnownAddresses(List<ReverseGeoCodeResult> addresses) {
        List<ReverseGeoCodeResult> copy = new ArrayList<ReverseGeoCodeResult>();
        if (addresses != null) {
            for (ReverseGeoCodeResult entry : addresses) {
                if (entry != null && entry.location != null) {
                    copy.add(entry);
                }
            }
        }
        knownAddresses = Collections.unmodifiableList(copy);
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the lookup; the result follows on the main thread. Returns false (nothing started)
     * after destroy() or without a position.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        ReverseGeoCodeResult nearest = null;
        double best = Double.MAX_VALUE;
        for (ReverseGeoCodeResult entry : knownAddresses) {
            double d = DistanceUtil.getDistance(option.location, entry.location);
            if (d <= MATCH_RADIUS_M && d < best) {
                best = d;
                nearest = entry;
            }
        }
        final ReverseGeoCodeResult result = nearest != null ? nearest
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Stops delivering results; the object can't look up any more. */
    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
