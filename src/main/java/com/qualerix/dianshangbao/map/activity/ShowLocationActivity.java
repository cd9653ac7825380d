/*
 * Shows a place given by the intent extras "lat", "lon" and "address" as a marker with a popup on
 * a Baidu map, while a Baidu location client reports the device position about once a second.
 * onCreate only asks for location permission, and the grant callback runs setupClickListeners.
 * That method calls initViews to bind views, build the map and client, draw the intent place and
 * register listeners, so no map state exists if permission is refused. Accepted fixes are stored
 * in fields that the mode button, onClick and onRefresh read later. A place picked in
 * MapSearchActicity arrives through onRefresh and replaces the map contents.
 */
package com.qualerix.dianshangbao.map.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.attence.activity.MapSearchActicity;
import com.qualerix.dianshangbao.oawork.attence.bean.Poi;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bigkoo.pickerview.lib.DensityUtil;

/**
 * 展示指定位置的地图页面
 */
public class ShowLocationActivity extends BaseActivity implements View.OnClickListener, MapSearchActicity.OnRefreshLocationListener, CommonToolbarListener {
    /**
     * Stays null until initMap runs, which happens only after the permission grant; onDestroy
     * checks for that.
     */
    private BaiduMap baiduMap = null;
    private MapView mapView = null;
    /**
     * Created with the activity but attached to locationClient only in registerListeners, so no
     * fix is received before the permission grant.
     */
    private ShowLocationActivity.MyLocationListener locationListener = new ShowLocationActivity.MyLocationListener();
    private Marker extraMarker = null;
    boolean firstLocate = true;

    // --view
    private Button modeButton;
    private TextView latLngTextView;
    private LinearLayout addressContainer;
    private LinearLayout mapContainer;
    private TextView addressTitleView;
    private TextView addressContentView;
    private ImageButton locateButton;

    private LocationClientOption locationOption;
    private LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;
    private UiSettings uiSettings;

    // --数据
    private String city;
    private LatLng intentLatLng;
    private LatLng currentLatLng;
    /**
     * Static, so it outlives this activity and is shared by every instance until
     * setOnGetAddressListening replaces it; onClick calls it when confirming.
     */
    public static ShowLocationActivity.OnAddressListener addressCallback = null;
    private String locatedAddressStr;
    private BDLocation lastLocation;
    private String locatedAddress = "";
    private String selectedAddress = "";
    /**
     * Zero means no search result has been picked; onRefresh increments it, and onClick then
     * reports selectedAddress and selectedLatLng instead of the located values.
     */
    private int selectCount = 0;
    private LatLng selectedLatLng;
    private Marker locationMarker;
    private CommonToolBar toolBar;
    private String intentAddress = "";
    private String intentLat = "";
    private String intentLon = "";
    private boolean hasLocationPermission = false;
    /**
     * Never assigned in this class, so it stays false and onClick takes the addressCallback
     * branch.
     */
    private boolean fromAttence;

    /**
     * Asks for both location permissions through BaseActivity.setPermissions; on grant all page
     * setup runs, on denial only a tip is shown and the map is never built.
     */
    private void requestLocationPermission() {
        setPermissions(
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                new BaseActivity.PermissionCallback() {

                    @Override
                    public void permissionDenied() {
                        hasLocationPermission = false;
                        showNoPermissionTip("缺少权限", "该功能需要获取位置权限", false, "");
                    }

                    @Override
                    public void permissionGranted() {
                        hasLocationPermission = true;
                        // This is the only call path to setupClickListeners and initViews, so
                        // without the grant the page gets no map, client or listeners.
                        setupClickListeners();
                    }
                }
        );
    }

    /**
     * Renders a TextView into a bitmap and shows it as the map's info window at currentLatLng,
     * raised by 30 dp converted to pixels so it sits above the marker icon. A non-null latLng
     * first becomes the new currentLatLng, which the mode button later reuses; with null the popup
     * keeps the previous anchor.
     */
    private void showPopup(int bg, String info, LatLng latLng) {
        TextView textView = new TextView(getApplicationContext());
        textView.setBackgroundResource(bg);
        textView.setTextColor(getResources().getColor(R.color.background_floating_material_dark));
        textView.setPadding(30, 20, 30, 50);
        textView.setText(info);
        if (null != latLng) {
            currentLatLng = latLng;
        }
        InfoWindow window = new InfoWindow(BitmapDescriptorFactory.fromView(textView), currentLatLng, -DensityUtil.dip2px(this, 30), new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
            }
        });
        baiduMap.showInfoWindow(window);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a fixed marker for the poi with z-index 15, stores the Poi in its extra info under
     * "info", remembers it as locationMarker and animates to zoom 18 over 300 ms centred on it.
     * Each call overwrites locationMarker, so an earlier marker stays on the map until
     * baiduMap.clear().
     */
    private void addPoiMarker(Poi poi) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        OverlayOptions option = new MarkerOptions()
                .position(poi.getLocation()).icon(bitmap).zIndex(15)
                .draggable(false);
        locationMarker = (Marker) baiduMap.addOverlay(option);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", poi);
        locationMarker.setExtraInfo(bundle);
        final MapStatusUpdate msu = MapStatusUpdateFactory
                .newLatLngZoom(poi.getLocation(), 18);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.animateMapStatus(msu, 300);
    }

    /**
     * Feeds the fix into the map's my-location layer, using the fix radius as accuracy and a fixed
     * direction of 90.
     */
    private void updateMyLocation(BDLocation bdLocation) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius()).direction(90)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
    }

    /**
     * Changes only the button label and the locationMode field; the locate listener reads that
     * field to decide whether to act.
     */
    private void setLocationMode(String str, MyLocationConfiguration.LocationMode mode) {
        modeButton.setText(str);
        locationMode = mode;
    }

    View.OnClickListener locateClickListener;

    /**
     * After initViews it wires the mode button and map touch, which need the modeButton and
     * baiduMap that initViews creates, so this order matters.
     */
    private void setupClickListeners() {
        initViews();
        locateClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lastLocation == null) {
                    return;
                }
                updateMyLocation(lastLocation);
                // Only NORMAL, which is entered by touching the map or picking a search result,
                // does anything. In that mode overlays are cleared, the device position is redrawn
                // with its popup, and the mode returns to FOLLOWING. Nothing happens until a fix
                // has arrived.
                switch (locationMode) {
                    case NORMAL:
                        // Clearing removes every overlay, including the intent marker, before the
                        // device position is drawn.
                        baiduMap.clear();
                        showPopup(R.drawable.popup1, locatedAddressStr, currentLatLng);
                        Poi poi = new Poi();
                        poi.setLocation(currentLatLng);
                        poi.setAddress(lastLocation.getAddrStr());
                        addPoiMarker(poi);
                        setLocationMode("跟随",
                                MyLocationConfiguration.LocationMode.FOLLOWING);
                        break;
                    default:
                        break;
                }
            }
        };
        modeButton.setOnClickListener(locateClickListener);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        // Any touch, including a drag or pinch, moves to NORMAL, which arms the mode button.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent motionEvent) {
                setLocationMode("普通",
                        MyLocationConfiguration.LocationMode.NORMAL);
            }
        });
    }

    /**
     * Order matters: bindViews supplies the mapContainer and modeButton used by initMap,
     * loadAddressFromIntent draws on the baiduMap that initMap creates, and registerListeners
     * needs the locationClient that initMap starts.
     */
    private void initViews() {
        checkGpsEnabled();
        bindViews();
        initMap();
        loadAddressFromIntent();
        registerListeners();
    }

    /**
     * Both "lat" and "lon" must be non-empty to build intentLatLng, and an unparseable value makes
     * Double.valueOf throw NumberFormatException. When they are missing, intentLatLng keeps its
     * old value, which after a fix is the device position set by MyLocationListener. A later call
     * from resetMarkerAndAddress then draws that position with the intent address.
     */
    private void loadAddressFromIntent() {
        Intent intent = getIntent();
        intentLat = intent.getStringExtra("lat");
        intentLon = intent.getStringExtra("lon");
        intentAddress = intent.getStringExtra("address");
        addressTitleView.setText(intentAddress);
        addressContentView.setText(intentAddress);
        if (!TextUtils.isEmpty(intentLat) && !TextUtils.isEmpty(intentLon)){
            intentLatLng = new LatLng(Double.valueOf(intentLat), Double.valueOf(intentLon));
        }

        // The marker is added first, then the popup, which also sets currentLatLng to this place.
        if(intentLatLng != null){
            Poi poi = new Poi();
            poi.setLocation(intentLatLng);
            addPoiMarker(poi);
            showPopup(R.drawable.popup1,intentAddress,intentLatLng);
        }
    }

    /**
     * Binds the toolbar and views from activity_show_location; toolbar callbacks come back to this
     * activity.
     */
    private void bindViews() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("位置");
        toolBar.showLeftImageView();

        modeButton = (Button) findViewById(R.id.button1);
        latLngTextView = (TextView) findViewById(R.id.latlangLocation_txt);
        addressContainer = (LinearLayout) findViewById(R.id.llllll);
        mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
        addressTitleView = (TextView) findViewById(R.id.address_title);
        addressContentView = (TextView) findViewById(R.id.address_content);
        locateButton = (ImageButton) findViewById(R.id.ibMLLocate);
        // Restores the intent place rather than centring on the device.
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMarkerAndAddress();
            }
        });
    }

    /**
     * Inclusive range test in metres as returned by DistanceUtil: points 100 m apart with length
     * 100 count as in range, 101 m apart do not.
     */
    public static boolean getIsInRange(LatLng p1, LatLng p2, int length) {
        double distance = DistanceUtil.getDistance(p1, p2);
        if (distance > length) {
            return false;
        }
        return true;
    }

    /**
     * With a known marker only that marker is removed, leaving other overlays; with none the whole
     * map is cleared. Either way the intent place is drawn again.
     */
    private void resetMarkerAndAddress() {
        if (locationMarker != null) {
            locationMarker.remove();
        } else {
            baiduMap.clear();
        }
        loadAddressFromIntent();
    }

    /**
     * Routes fixes to MyLocationListener and search picks to onRefresh; addressContainer clicks
     * reach onClick but match no case there.
     */
    private void registerListeners() {
        locationClient.registerLocationListener(locationListener);
        MapSearchActicity.setOnRefreshLocationListenting(this);
        latLngTextView.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
    }

    // 设置地图展示配置
    private void initMap() {
        // Builds a MapView without zoom or scale controls, places it in mapContainer, starts at
        // zoom 15 with the my-location layer on, then starts a location client.
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        options.scaleControlEnabled(false);
        mapView = new MapView(this, options);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mapContainer.addView(mapView, params);
        baiduMap = mapView.getMap();
        MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                locationMode, true, null));
        baiduMap.setMyLocationEnabled(true);
        setLocationMode("跟随",
                MyLocationConfiguration.LocationMode.FOLLOWING);
        uiSettings = baiduMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);

        // 设置地图定位
        locationClient = new LocationClient(this);
        // bd09ll gives Baidu coordinates matching the map, a 1000 ms scan span requests a fix
        // about every second, and address lookup fills getCity, getDistrict, getStreet and
        // getAddrStr.
        locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    private void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSOpen = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSOpen) {
        }
    }

    /**
     * Receives repeated fixes and only records them; in this class it never moves the map or adds
     * a marker.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Failed fixes (any type other than GPS, network, offline or cache) are ignored.
            int locType = location == null ? 0 : location.getLocType();
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation) {
                locatedAddress = location.getCity() + location.getDistrict()
                        + location.getStreet();
                // Overwrites the intent coordinates with the device position, so onClick with no
                // search pick reports where the device is, not the intent place.
                intentLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                city = location.getCity();
                locatedAddressStr = location.getAddrStr();
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                lastLocation = location;
                latLngTextView.setVisibility(View.GONE);
                addressContainer.setClickable(true);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Stores the callback in the static field, where it stays until replaced, even after this
     * activity finishes.
     */
    public static void setOnGetAddressListening(
            ShowLocationActivity.OnAddressListener addressCallback) {
        ShowLocationActivity.addressCallback = addressCallback;
    }

    public interface OnAddressListener {
        void getAddress(String address, LatLng latLng);
    }

    /**
     * Only latLngTextView has a case: it reports the located address and intentLatLng when no
     * search result was picked, otherwise the picked name and coordinates, and then finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.latlangLocation_txt: {
                if (fromAttence) {
                    Bundle bd = new Bundle();
                    if (selectCount == 0) {
                        bd.putString("addressStr", locatedAddress);
                        bd.putParcelable("addressLat", intentLatLng);
                    } else {
                        bd.putString("addressStr", selectedAddress);
                        bd.putParcelable("addressLat", selectedLatLng);
                    }
                } else {
                    if (selectCount == 0) {
                        addressCallback.getAddress(locatedAddress, intentLatLng);
                    } else {
                        addressCallback.getAddress(selectedAddress, selectedLatLng);
                    }
                }
                finish();
            }
            break;
        }
    }

    /**
     * Only sets the layout and asks for permission; all map and view setup waits for the grant
     * callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_location);
        requestLocationPermission();
    }

    
    /**
     * Stops location updates before turning off the my-location layer and destroying the MapView.
     */
    @Override
    protected void onDestroy() {
        // 未授予定位权限时地图和定位未初始化
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Each search pick increments selectCount, so any pick makes onClick report this poi. The map
     * is cleared and the mode set to NORMAL so the mode button can return to the device position.
     */
    @Override
    public void onRefresh(Poi poi) {
        selectCount++;
        selectedAddress = poi.getName();
        selectedLatLng = poi.getLocation();
        baiduMap.clear();
        setLocationMode("普通",
                MyLocationConfiguration.LocationMode.NORMAL);
        addPoiMarker(poi);
        showPopup(R.drawable.popup1, poi.getName(),
                poi.getLocation());
    }

    /**
     * The toolbar back arrow closes the page; the other toolbar hooks do nothing.
     */
    @Override
    public boolean onLeftImageListener() {
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        return false;
    }
}
