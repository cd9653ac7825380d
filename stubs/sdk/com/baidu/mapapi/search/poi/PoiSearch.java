/*
 * Stand-in for the Baidu map SDK's PoiSearch (not on Maven Central). There is no Baidu search
 * service in this build: a search looks through the places last set with the static
 * setPlaces (by a test, or by the app's start-up from another source) - those in the option's
 * city (all when no city is given) whose name or address contains the keyword - and reports one
 * page of them (10 a page) to the listener on the main thread, or RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

    private static volatile List<PoiInfo> places = Collections.emptyList();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /** Sets the places every search looks through from now on (null: none). The list is copied. */
    public static void setPlaces(List<PoiInfo> newPlaces) {
        places = newPlaces == null ? Collections.<PoiInfo>emptyList()
                : Collections.unmodifiableList(new ArrayList<PoiInfo>(newPlaces));
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the search; the result follows on the main thread. Returns false (nothing started)
     * after destroy() or without a keyword.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.trim().length() == 0) {
            return false;
        }
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static PoiResult search(PoiCitySearchOption option) {
        String keyword = option.keyword.trim();
        List<PoiInfo> matches = new ArrayList<PoiInfo>();
        for (PoiInfo place : places) {
            if (option.city != null && option.city.length() > 0
                    && (place.city == null || !place.city.contains(option.city) && !option.city.contains(place.city))) {
                continue;
            }
            boolean nameMatches = place.name != null && place.name.contains(keyword);
            boolean addressMatches = place.address != null && place.address.contains(keyword);
            if (nameMatches || addressMatches) {
                matches.add(place);
            }
        }
        int from = Math.max(0, option.pageNum) * PAGE_CAPACITY;
        if (from >= matches.size()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        int to = Math.min(matches.size(), from + PAGE_CAPACITY);
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(matches.subList(from, to)));
    }

    /** Stops delivering results; the object can't search any more. */
    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
