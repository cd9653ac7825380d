/*
 * Lets the user choose a place on a Baidu map and confirm it. The place is either the device
 * position from a location client that reports about once a second, or a place picked in
 * MapSearchActicity and delivered to onRefresh. onCreate runs initPage, which offers to open GPS
 * settings, binds views, builds the map, starts the client, reads the intent and registers
 * listeners; onCreate then wires the mode button and map touch. An intent with "attence_new"
 * selects attendance mode, where the first fix centres and marks the map and confirming opens
 * AttenceEditActivity; otherwise confirming calls the static addressCallback. selectCount decides
 * whether the located or the selected place is sent.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.attence.bean.Poi;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.ConfirmDialog;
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
 * 选择地点的地图页面
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, MapSearchActicity.OnRefreshLocationListener, CommonToolbarListener {
    /**
     * Created in initMap; every drawing method and onDestroy dereference it, so they rely on
     * initPage having run.
     */
    private BaiduMap baiduMap = null;
    private MapView mapView = null;
    /**
     * Attached to locationClient in registerListeners; from then on each accepted fix updates the
     * fields below.
     */
    private MyLocationListener locationListener = new MyLocationListener();
    /**
     * Cleared after the first fix in attendance mode so the map is centred and marked only once;
     * outside attendance mode it stays true.
     */
    boolean firstLocate = true;

    // --view
    private Button locationModeButton;
    private TextView confirmText;
    private LinearLayout addressContainer;
    private LinearLayout mapContainer;

    private LocationClientOption locationOption;
    private LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;
    private UiSettings uiSettings;

    // --数据
    private String city;
    private LatLng currentLatLng;
    /**
     * Latest device position; confirm sends it together with fullAddress while selectCount is
     * zero.
     */
    private LatLng locatedLatLng;
    /**
     * Set from the intent "lat" extra or from a search pick in onRefresh.
     */
    private LatLng selectedLatLng;
    private String locatedAddressStr;
    /**
     * Static and shared across instances until setOnGetAddressListening replaces it; confirm uses
     * it outside attendance mode.
     */
    public static LocationActivity.OnAddressListener addressCallback = null;
    private BDLocation lastLocation;
    private String fullAddress = "";
    private String selectedAddress = "";
    /**
     * Zero means nothing was chosen. A preselected intent place or any search pick raises it,
     * which switches confirm to selectedAddress and selectedLatLng.
     */
    private int selectCount = 0;
    private CommonToolBar toolBar;
    private boolean fromAttence;

    /**
     * Draws a TextView as an info window at currentLatLng, raised by 30 dp in pixels to sit above
     * the marker. A non-null latLng first replaces currentLatLng; a null one reuses it.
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
     * The most recently added marker; each addPoiMarker replaces the reference, while older
     * markers stay until baiduMap.clear().
     */
    private Marker locationMarker;

    /**
     * Adds a fixed marker with z-index 15, attaches the Poi under "info", and animates the camera
     * to zoom 18 over 300 ms.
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
     * Pushes the fix into the my-location layer with its radius as accuracy and a fixed direction
     * of 90.
     */
    private void updateMyLocation(BDLocation bdLocation) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius()).direction(90)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
    }

    /**
     * Recentres at zoom 18 using the SDK's default animation length, unlike addPoiMarker's 300 ms.
     */
    private void animateToLatLng(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
    }

    /**
     * Only the label and the field change; locateClickListener reads the field.
     */
    private void setLocationMode(String str, MyLocationConfiguration.LocationMode mode) {
        locationModeButton.setText(str);
        locationMode = mode;
    }

    View.OnClickListener locateClickListener;

    /**
     * Inclusive metre check: 100 m apart with length 100 is in range, 101 m is not.
     */
    public static boolean getIsInRange(LatLng p1, LatLng p2, int length) {
        double distance = DistanceUtil.getDistance(p1, p2);
        if (distance > length) {
            return false;
        }
        return true;
    }

    /**
     * If the GPS provider is off, shows a dialog whose confirm opens the system location settings
     * and whose cancel just closes it. initPage does not wait for the answer, so the map and
     * client are set up either way.
     */
    private void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSOpen = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSOpen) {
            final ConfirmDialog gpsDialog = new ConfirmDialog(this, "请打开GPS", "",
                    "确定", "取消", "");
            gpsDialog.show();
            gpsDialog.setClicklistener(new ConfirmDialog.OnDialogClickListener() {

                @Override
                public void doConfirm(String title) {
                    gpsDialog.dismiss();
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void doCancel() {
                    gpsDialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles repeated fixes: records address, coordinates and city for confirm and search, shows
     * the confirm text, and in attendance mode draws the first fix.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Failed fixes (any type other than GPS, network, offline or cache) are ignored.
            int locType = location == null ? 0 : location.getLocType();
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation) {
                // A missing part is left out of the concatenation.
                fullAddress = orEmpty(location.getCity()) + orEmpty(location.getDistrict())
                        + orEmpty(location.getStreet());
                locatedLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // city is passed to MapSearchActicity and is null until the first accepted fix.
                city = location.getCity();
                locatedAddressStr = location.getAddrStr();
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                lastLocation = location;
                // The confirm text becomes visible once there is a located position to send.
                confirmText.setVisibility(View.VISIBLE);
                addressContainer.setClickable(true);
                // Both conditions are needed: firstLocate stops redraws on every later fix, and
                // outside attendance mode the map keeps showing any intent place instead of the
                // device.
                if (firstLocate) {
                    if (fromAttence) {
                        firstLocate = false;
                        updateMyLocation(location);
                        animateToLatLng(new LatLng(location.getLatitude(), location
                                .getLongitude()));
                        Poi poi = new Poi();
                        poi.setLocation(currentLatLng);
                        poi.setAddress(location.getAddrStr());
                        addPoiMarker(poi);
                        // null keeps currentLatLng, which was just set to this fix, so the popup
                        // anchors at the device position.
                        showPopup(R.drawable.popup1, location.getAddrStr(), null);
                    }
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Turns null into "", so a fix with city "A", no district and street "B" yields "AB" rather
     * than text containing "null".
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Stores the callback statically; it remains after this activity finishes, until replaced.
     */
    public static void setOnGetAddressListening(
            LocationActivity.OnAddressListener addressCallback) {
        LocationActivity.addressCallback = addressCallback;
    }

    public interface OnAddressListener {
        void getAddress(String address, LatLng locatedLatLng);
    }

    /**
     * initMap needs mapContainer and locationModeButton from initViews. handleIntentData draws on
     * baiduMap, and registerListeners needs the location client from initMap.
     */
    void initPage() {
        checkGpsEnabled();
        initViews();
        initMap();
        handleIntentData();
        registerListeners();
    }

    /**
     * Any non-null "attence_new" value selects attendance mode. Otherwise, if both a Parcelable
     * "lat" and a string "add" are present, that place is preselected. selectCount becomes 1, so
     * confirming without a search returns it, and it is drawn with a marker and popup.
     */
    void handleIntentData() {
        if (getIntent().getStringExtra("attence_new") != null) {
            fromAttence = true;
        } else {
            if (getIntent().getParcelableExtra("lat") != null && getIntent().getStringExtra("add") != null) {
                selectCount++;
                selectedAddress = getIntent().getStringExtra("add");
                selectedLatLng = getIntent().getParcelableExtra("lat");
                Poi poi = new Poi();
                poi.setLocation(
                        (LatLng) getIntent().getParcelableExtra("lat"));
                String add = getIntent().getStringExtra("add");
                addPoiMarker(poi);
                showPopup(R.drawable.popup1, add, (LatLng) getIntent().getParcelableExtra("lat"));
            }
            fromAttence = false;
        }
    }

    /**
     * Binds the toolbar and the views that initMap and registerListeners need.
     */
    void initViews() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("选择地点");
        toolBar.showLeftImageView();

        locationModeButton = (Button) findViewById(R.id.button1);
        confirmText = (TextView) findViewById(R.id.latlangLocation_txt);
        addressContainer = (LinearLayout) findViewById(R.id.llllll);
        mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
    }

    /**
     * Routes fixes to MyLocationListener and search picks to onRefresh, and sends confirm text and
     * address container clicks to onClick.
     */
    void registerListeners() {
        locationClient.registerLocationListener(locationListener);
        MapSearchActicity.setOnRefreshLocationListenting(this);
        confirmText.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
    }
    // 设置地图展示配置
    void initMap() {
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
        // bd09ll matches the map's coordinate system, and a 1000 ms scan span asks for a fix about
        // every second. Address lookup supplies the city, district, street and full address text
        // the listener reads.
        locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    /**
     * Confirm sends fullAddress and locatedLatLng when selectCount is zero, otherwise the selected
     * place. In attendance mode they go to AttenceEditActivity as "addressStr" and "addressLat",
     * otherwise to addressCallback, and then the page closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.latlangLocation_txt: {
                if (fromAttence) {
                    Bundle bd = new Bundle();
                    if (selectCount == 0) {
                        bd.putString("addressStr", fullAddress);
                        bd.putParcelable("addressLat", locatedLatLng);
                    } else {
                        bd.putString("addressStr", selectedAddress);
                        bd.putParcelable("addressLat", selectedLatLng);
                    }
                    startNewActivity(this, AttenceEditActivity.class, bd, false);
                } else {
                    if (selectCount == 0) {
                        addressCallback.getAddress(fullAddress, locatedLatLng);
                    } else {
                        addressCallback.getAddress(selectedAddress, selectedLatLng);
                    }
                }
                finish();
            }
            break;
            // The address container opens the search page with the current city; this activity is
            // registered to receive its picks through onRefresh.
            case R.id.llllll: {
                Intent locationSearch = new Intent(LocationActivity.this,
                        MapSearchActicity.class);
                locationSearch.putExtra("city", city);
                startActivity(locationSearch);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch);
        initPage();
        // Set up after initPage because locationModeButton and baiduMap exist only from then on.
        locateClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lastLocation == null) {
                    return;
                }
                updateMyLocation(lastLocation);
                // Acts only in NORMAL: it redraws the device position and returns to FOLLOWING.
                // Does nothing until lastLocation holds a fix.
                switch (locationMode) {
                    case NORMAL:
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
        locationModeButton.setOnClickListener(locateClickListener);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        // Any touch on the map switches to NORMAL, which arms locateClickListener.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent motionEvent) {
                setLocationMode("普通",
                        MyLocationConfiguration.LocationMode.NORMAL);
            }
        });
    }

    /**
     * Stops location updates and turns off the my-location layer before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        super.onDestroy();
    }

    /**
     * Each pick raises selectCount, so confirm sends this poi's name and location. The map is
     * cleared, and NORMAL mode lets the mode button return to the device position.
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
     * The back arrow closes the page; the remaining toolbar hooks do nothing and return false.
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
