/*
 * Displays a map centred and pinned at the coordinates passed as the string extras "lat" and
 * "lon", and shows the "address" extra in two text views. onCreate forwards the saved state to the
 * MapView and asks for location permission. Only the granted callback builds the screen: initView
 * reads the extras, init() creates the map once and pins the intent position, and initLocation()
 * starts a repeating location client. Each successful fix, once the map has activated the location
 * source, overwrites Latitude, longitude, locationInfo and city, so a later press of the locate
 * button pins the latest fix instead. The lifecycle overrides forward to the MapView and stop or
 * start the client.
 */
package com.qualerix.hrm.library.location.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.LogUtils;

/**
 * Shows a map pinned at the position passed in the "lat", "lon" and "address" extras. It also runs
 * a location client while the screen is in front. Nothing is built until location permission is
 * granted.
 */
public class GdShowLocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, ToolbarListener {

    private static final String COMMON = "普通";
    private static final String FOLLOW = "跟随";
    private MapView mapView;
    private AMap aMap;
    private LinearLayout ll;
    private LinearLayout mapContainer;
    private Marker lastMarker;
    private TextView address_content;
    private TextView address_title;
    private String addressStr;
    private String city;
    private LatLng locationLatLng;

    boolean isFirstLoc = true;
    private String userLocationAddress = "";
    private String userSearchAddress = "";
    private LatLng userLocationLatLng;
    private int isSearchTag = 0;
    private String locationInfo = "";
    private String Latitude = "";
    private String longitude = "";
    private TextView txtLatlangLocation;

    private CommonToolBars commonToolBar;
    private boolean permission = false;
    private boolean isNew;
    private LatLonPoint latLonPoint;
    private boolean fri = true;
    private Button btnRequestLoc;
    private ImageButton ibMLLocate;
    View.OnClickListener btnClickListener;

    /**
     * Set by the location source's activate() and cleared by deactivate(); onLocationChanged
     * ignores every fix while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;    //位置改变时监听
    private AMapLocationClient mlocationClient;      //声明mLocationClient对象
    private AMapLocationClientOption mLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd_show_locations);
        mapView = (MapView) findViewById(R.id.mMapView);
        // The MapView must receive onCreate with the saved state before getMap() is used in
        // init().
        mapView.onCreate(savedInstanceState);
        // Views, map and location client are built only from the granted callback, so on denial
        // aMap and mlocationClient stay null and the lifecycle methods below rely on their null
        // checks.
        requestlocationMission();
    }

    private void requestlocationMission() {

        setPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
            @Override
            public void permissionGranted() {
                permission = true;
                baseInit();
            }

            @Override
            public void permissionDenied() {
                permission = false;
                // On denial nothing is initialised; only the tip is shown.
                showNoPermissionTip("缺少权限", "该功能需要获取位置权限", false, "");
            }
        });

    }


    private void baseInit() {
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        commonToolBar = getCommonToolBar();
        // Routes toolbar taps to onLeftImageListener and the other ToolbarListener methods below.
        commonToolBar.setmListener(this);
        commonToolBar.setTitle("位置");
        commonToolBar.showLeftImageView();

        ll = (LinearLayout) findViewById(R.id.llllll);
        mapContainer = (LinearLayout) findViewById(R.id.mapContainer);

        address_title = (TextView) findViewById(R.id.address_title);
        address_content = (TextView) findViewById(R.id.address_content);

        /**
         * 定位按钮
         */
        ibMLLocate = (ImageButton) findViewById(R.id.ibMLLocate);
        // Re-pins whatever Latitude and longitude hold now: the intent values, or the latest fix
        // once onLocationChanged has stored one.
        ibMLLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locations();
            }
        });

        // The extras are strings that locations() parses with Double.valueOf; a missing extra
        // gives null and makes that parse throw NullPointerException, and non-numeric text throws
        // NumberFormatException.
        Latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lon");
        locationInfo = getIntent().getStringExtra("address");
        LogUtils.logWarn("loca", Latitude + "---" + longitude + "---" + locationInfo);
        address_title.setText(locationInfo);
        address_content.setText(locationInfo);
        // init() runs before initLocation() so the first marker uses the intent's coordinates
        // before any fix can overwrite them.
        init();
        initLocation();


    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check lets init() build the map only once; later calls do nothing.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            //设置定位监听
            aMap.setLocationSource(locationSource);
            //设置是否显示定位按钮
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Turning on the my-location layer makes the map call locationSource.activate, which
            // stores mListener and so lets onLocationChanged store fixes.
            aMap.setMyLocationEnabled(true);
            locations();
        }
    }

    private void locations() {

            // Parses the stored strings, e.g. "31.23" becomes 31.23.
            double latitudeValue = Double.valueOf(Latitude);
            double longitudeValue = Double.valueOf(longitude);
            // Clearing removes every marker, including lastMarker, so each call leaves exactly one
            // pin.
            aMap.clear();
            locationLatLng = new LatLng(latitudeValue,longitudeValue);
            addMarker(locationLatLng);
            // Centres the camera on the pin at zoom level 15.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 15));
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.poi_marker_pressed));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(locationSource);
    }

    /**
     * 定位地图监听者
     */
    LocationSource locationSource = new LocationSource(){
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            // activate only keeps the listener; the client itself is created and started by
            // initLocation().
            mListener = onLocationChangedListener;
            if (mlocationClient == null) {

            }
        }

        @Override
        public void deactivate() {
            mListener = null;
            // Stops and destroys the client and nulls it, so onResume and onPause skip it
            // afterwards and a new client is made only if initLocation() runs again.
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
            mlocationClient = null;
        }
    };

    /**
     * 初始化定位客户端并启动定位
     */
    private void initLocation() {
        // Reuses an existing client, so a repeated call only resets its listener and options and
        // starts it again.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
        }
        //设置定位监听
        mlocationClient.setLocationListener(this);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // With once-location off and a 2000 ms interval, fixes keep arriving every 2 s while the
        // screen is in front (onPause stops them, onResume starts them again), until deactivate()
        // or onDestroy().
        if (mlocationClient != null) {
            mlocationClient.startLocation();//启动定位
        }
    }

    /**
     * 定位监听
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are dropped until the map has activated the location source.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                Double lat = amapLocation.getLatitude();
                Double lng = amapLocation.getLongitude();

                city = amapLocation.getCity();
                LogUtils.logWarn("poi", lat + "---" + lng);

                // Joins city, district, street and street number with no separator.
                locationInfo = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum();
                // Stored as strings so locations() can parse them back; e.g. 31.2304 + "" gives
                // "31.2304". The marker and camera are not moved here; the new position is shown
                // only on the next locate button press.
                Latitude = amapLocation.getLatitude() + "";
                longitude = amapLocation.getLongitude() + "";
                city = amapLocation.getCity();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            }
        }
    }

    /**
     * 向地图添加Marker
     *
     * @param latlng 经纬度
     */
    private void addMarker(LatLng latlng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        // lastMarker keeps the last added marker. aMap.clear() in locations() removes it from the
        // map.
        markerOptions.draggable(true);
        // The handle returned by addMarker is kept in lastMarker.
        lastMarker = aMap.addMarker(markerOptions);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLeftImageListener() {
        // The left toolbar image closes the screen.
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

    @Override
    protected void onResume() {
        super.onResume();
        // mapView is set in onCreate before the permission request, so it is non-null whenever
        // this runs after onCreate.
        if (mapView != null) {
            mapView.onResume();
        }
        // Null when permission was denied or after deactivate(); then no updates restart.
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (mlocationClient != null) {
            // Stops updates while the screen is hidden; onResume starts them again.
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // Forwards the bundle so the MapView can restore its own state through onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mlocationClient != null) {
            // Releases the client when the screen ends.
            mlocationClient.onDestroy();
        }
    }
}
