/*
 * Wraps Baidu map, location and search calls in static methods so screens work with LocationBean
 * instead of SDK types. The map helpers act directly on a given MapView or BaiduMap. The three
 * lookups each create their own SDK client, register a one-off listener, start the request and
 * answer once through their callback interface. After that first answer the client is stopped or
 * destroyed, even when the callback is null; only the notification is skipped.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.qualerix.dianshangbao.map.model.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu map helpers of the location picker: zooming and moving the map, markers, one-shot
 * locating, city keyword search and reverse geocoding (address plus nearby places). Results are
 * given as LocationBean (coordinates plus city, district, street, number and place name).
 */
public class MapHelper {

    /** Baidu's marker for "no coordinate". */
    private static final double INVALID_COORDINATE = 4.9E-324;

    /**
     * Calls of one locateByBaiduMap run: onLocating comes first, synchronously before the client
     * starts, then at most one of onLocateSucceed or onLocateFiled when the first location
     * arrives.
     */
    public interface LocateCallback {
        void onLocating();

        void onLocateSucceed(LocationBean location);

        void onLocateFiled();
    }

    /**
     * poiList holds only places that have coordinates, so it can be shorter than
     * poiResult.getAllPoi(); the raw result is handed over for the caller's own use, such as
     * paging.
     */
    public interface PoiSearchCallback {
        void onGetSucceed(List<LocationBean> poiList, PoiResult poiResult);

        void onGetFailed();
    }

    /**
     * locationInfo carries the requested coordinates; poiInfoList is the result's own nearby list,
     * passed through unchanged.
     */
    public interface GeoCodeCallback {
        void onGetSucceed(LocationBean locationInfo, List<PoiInfo> poiInfoList);

        void onGetFailed();
    }

    public static void zoomInMapView(MapView mapView) {
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public static void zoomOutMapView(MapView mapView) {
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    /**
     * Animates the map centre to the point.
     */
    public static void moveToTarget(double latitude, double longitude, BaiduMap baiduMap) {
        // A null map is ignored rather than failing, so callers may call this before they hold a
        // map.
        if (baiduMap == null) {
            return;
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /**
     * Adds a marker with the drawable resource at the point, at the given z-index, and moves the
     * map there when moveTo is true.
     */
    public static Marker showMarkerByResource(double latitude, double longitude, int resId, BaiduMap baiduMap,
                                              int zIndex, boolean moveTo) {
        LatLng point = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(resId))
                .zIndex(zIndex);
        // addOverlay returns the general overlay type; options built with MarkerOptions produce a
        // Marker, so the cast holds and the caller gets the marker back to keep.
        Marker marker = (Marker) baiduMap.addOverlay(options);
        if (moveTo) {
            moveToTarget(latitude, longitude, baiduMap);
        }
        return marker;
    }

    /**
     * Hides the map's logo (its image child) and/or its zoom controls.
     */
    public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
        if (goneZoomControls) {
            mapView.showZoomControls(false);
        }
        if (goneLogo && mapView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) (View) mapView;
            // Every ImageView child is hidden, not just the first, so any other image child of the
            // map view disappears too.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ImageView) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Locates the device once (GPS allowed, bd09ll coordinates, with address); the client is
     * stopped after the first fix. scanSpan is the fix interval in milliseconds.
     */
    public static void locateByBaiduMap(Context context, int scanSpan, final LocateCallback callback) {
        // The application context keeps the client from holding on to the calling screen.
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The client may deliver further fixes at this interval until stop takes effect; the done
        // flag in the listener drops them.
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            // Per-listener flag: set on the first delivery so any later one is dropped and the
            // callback fires only once.
            private boolean done;

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (done) {
                    return;
                }
                done = true;
                // Stopped before the null-callback check, so the client is released even when no
                // one listens.
                client.stop();
                if (callback == null) {
                    return;
                }
                // A null location, or either coordinate equal to the no-coordinate marker, counts
                // as a failed fix.
                if (location == null || location.getLatitude() == INVALID_COORDINATE
                        || location.getLongitude() == INVALID_COORDINATE) {
                    callback.onLocateFiled();
                    return;
                }
                LocationBean bean = new LocationBean();
                bean.setLatitude(location.getLatitude());
                bean.setLongitude(location.getLongitude());
                bean.setCity(location.getCity());
                bean.setDistrict(location.getDistrict());
                bean.setStreet(location.getStreet());
                bean.setStreetNum(location.getStreetNumber());
                // The SDK's full address string becomes the place name.
                bean.setLocName(location.getAddrStr());
                callback.onLocateSucceed(bean);
            }
        });
        // Fired before start, so the caller can show a progress state before any result can
        // arrive.
        if (callback != null) {
            callback.onLocating();
        }
        client.start();
    }

    /**
     * Searches places by keyword in the city (page pageNum, from 0). Each found place becomes a
     * LocationBean with its name, address (as street), city and coordinates.
     */
    public static void getPoiByPoiSearch(String city, String keyword, int pageNum, final PoiSearchCallback callback) {
        // A new search object per call; it is destroyed in its own result handler, so it serves
        // exactly one query.
        final PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                search.destroy();
                if (callback == null) {
                    return;
                }
                // A null result, an error code or a missing POI list all end in onGetFailed.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
                    callback.onGetFailed();
                    return;
                }
                List<LocationBean> list = new ArrayList<LocationBean>();
                for (PoiInfo info : result.getAllPoi()) {
                    // Entries without a location are skipped; if all are skipped, onGetSucceed
                    // still runs with an empty list.
                    if (info == null || info.location == null) {
                        continue;
                    }
                    LocationBean bean = new LocationBean();
                    bean.setLatitude(info.location.latitude);
                    bean.setLongitude(info.location.longitude);
                    bean.setCity(info.city);
                    // A POI gives no separate district or street number here, so those are empty
                    // strings and its whole address goes into street.
                    bean.setDistrict("");
                    bean.setStreet(info.address);
                    bean.setStreetNum("");
                    bean.setLocName(info.name);
                    list.add(bean);
                }
                callback.onGetSucceed(list, result);
            }

            // Only city searches are issued, so detail and indoor results are not handled.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        // The query is issued only after the listener is set, so its result has somewhere to go.
        search.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageNum));
    }

    /**
     * Reverse geocodes the point: its address as a LocationBean (place name is the formatted
     * address) and the places around it.
     */
    public static void getPoisByGeoCode(final double latitude, final double longitude, final GeoCodeCallback callback) {
        // One geocoder per call, destroyed in its own result handler after a single answer.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                if (callback == null) {
                    return;
                }
                // A null result or any error code ends in onGetFailed.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    callback.onGetFailed();
                    return;
                }
                LocationBean bean = new LocationBean();
                // The bean keeps the requested coordinates, not ones taken from the result.
                bean.setLatitude(latitude);
                bean.setLongitude(longitude);
                ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
                // Without an address detail, city, district, street and number are not set, while
                // the name and nearby list are still filled.
                if (address != null) {
                    bean.setCity(address.city);
                    bean.setDistrict(address.district);
                    bean.setStreet(address.street);
                    bean.setStreetNum(address.streetNumber);
                }
                bean.setLocName(result.getAddress());
                callback.onGetSucceed(bean, result.getPoiList());
            }
        });
        // Started after the listener is registered, as with the other lookups.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }
}
