/*
 * Shows a map centred on a latitude, longitude and address passed in through the Intent extras,
 * with a marker on that point and the device's own position drawn by the map's location layer.
 * Setup waits for the location permission request: only when it is granted are the views bound,
 * the map configured and the AMap location client started, which is why every lifecycle hook
 * checks its map and client fields for null. Each successful fix is forwarded to the map's
 * listener and also overwrites the stored latitude, longitude and address strings. A later tap on
 * the locate button therefore centres on the last fix rather than the passed-in point.
 */
package com.qualerix.dianshangbao.map.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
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

import unnamed.LogUtils;

/**
 * 高德地图显示位置
 * 
 *
 */
public class GdShowLocationActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener,AMapLocationListener{
	
	private MapView mapView;//地图视图
	private AMap aMap;//地图对象
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Listener the map hands over through locationSource.activate; onLocationChanged forwards
	 * fixes only while this is non-null, and deactivate clears it.
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;
	
	private Marker marker;
	/**
	 * Point the marker and camera were last moved to; rebuilt on every moveToLocation call.
	 */
	private LatLng latLng;//经纬度
	private Button locateButton;
	private TextView latLngText;//经纬度的文本
	private CommonToolBar toolBar;
	private LinearLayout contentLayout;
	private LinearLayout mapContainer;//地图的容器
	private String city;
	private TextView addressTitle;//地址的标题
	private TextView addressContent;//地址的内容
	private ImageButton locateImageButton;
	
	boolean ready = true;
	private String stateText = "";
	private String errorText = "";
	
	private int mode = 0;


	private String address = "";
	/**
	 * Held as strings: first filled from the "lat"/"lon" extras, then replaced by each successful
	 * fix, and parsed back with Double.valueOf whenever the map recentres.
	 */
	private String latitude  = "";
	private String longitude = "";
	
	
    private boolean locationPermitted = false;//地图定位权限
	private boolean followLocation = true;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.activity_gd_show_location);
		 
		 mapView = (MapView)findViewById(R.id.mMapView);
		 // The MapView must receive onCreate with the saved state before initMap calls getMap; its
		 // resume, pause, save and destroy hooks are forwarded further down.
		 mapView.onCreate(savedInstanceState);
		 
		 // All further setup, view binding included, runs in the permission callback, so with
		 // permission denied the views stay unbound and no location client is ever created.
		 requestLocationPermission();
	 }
	 
	 private void requestLocationPermission(){
			
			setPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
				
				@Override
				public void permissionGranted() {
					locationPermitted = true;
					
					startLocation();
				}
				
				@Override
				public void permissionDenied() {
					locationPermitted = false;
					
					showNoPermissionTip("缺少权限", "该功能需要获取位置权限", false, "");
				}
			});
		}
	 
	   private void startLocation(){
		   
		   // Binding the views comes first because initViews itself ends by setting up the map and
		   // starting the location client.
		   initViews();
	   }
	   
	   
	   private void initViews(){
		   
		   //标题栏
		   toolBar = getToolBar();

		   
		   toolBar.setmListener(this);
		   toolBar.setTitle("位置");
		   toolBar.showLeftImageView();
		   
		   
		   locateButton = (Button) findViewById(R.id.button1);
		   
		   latLngText = (TextView) findViewById(R.id.latlangLocation_txt);
		   
		   contentLayout = (LinearLayout) findViewById(R.id.llllll);
		   
		   mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
		   
		   addressTitle = (TextView) findViewById(R.id.address_title);
		   
		   addressContent = (TextView) findViewById(R.id.address_content);
		   
		   locateImageButton = (ImageButton) findViewById(R.id.ibMLLocate);
		   // The custom locate button recentres on whatever latitude and longitude strings are
		   // stored at the time of the tap.
		   locateImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				moveToLocation();
			}
		});

		 	//传过来的经纬度

			latitude = getIntent().getStringExtra("lat");
			longitude  = getIntent().getStringExtra("lon");
			address = getIntent().getStringExtra("address");
			
			LogUtils.w("loca", latitude+"---"+longitude+"---"+address);  
			
			addressTitle.setText(address);
			
			addressContent.setText(address);
		   
		   initMap();
		   
		   startLocationClient();
	   }
	   
	   private void initMap(){
		   
		   // The null check keeps later calls from registering the location source again or
		   // re-adding the marker.
		   if(aMap == null){
			   
			   aMap = mapView.getMap();
			   aMap.getUiSettings().setZoomControlsEnabled(false);
			   aMap.setLocationSource(locationSource);//设置定位监听
			   aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
			   // Enabling the location layer makes the map call activate on locationSource, which
			   // stores the listener that fixes are forwarded to.
			   aMap.setMyLocationEnabled(true);//设置定位可见
			   
			   moveToLocation();
		   }
	   }
	   
	   private void moveToLocation(){
		   double lat = Double.valueOf(latitude);
		   double lng = Double.valueOf(longitude);
		   
		   // Clearing first removes the previous marker, so repeated taps leave a single marker at
		   // the new point.
		   aMap.clear();
		   
		   latLng = new LatLng(lat, lng);
		   
		   addMarker(latLng);
		   
		   // Zoom level 15 is applied in one jump, without animation.
		   aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
	   }
	   
	   
	   LocationSource locationSource = new LocationSource() {
		
		@Override
		public void deactivate() {

			locationChangedListener = null;
			
			if(locationClient != null){
				locationClient.stopLocation();
				locationClient.onDestroy();
			}
			locationClient = null;
		}
		
		@Override
		public void activate(OnLocationChangedListener listener) {
			locationChangedListener = listener;
			if(locationClient == null){
				
			}
		}
	};
	
	
	private void startLocationClient(){
		if(locationClient == null){
			locationClient = new AMapLocationClient(this);
		}
		
		// This activity receives the raw fixes in onLocationChanged and passes them on to the map
		// listener.
		locationClient.setLocationListener(this);
		

		locationOption = new AMapLocationClientOption();
		
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		// Continuous mode with a 2000 ms interval, so fixes keep arriving while the client runs;
		// onPause and onResume stop and restart it.
		locationOption.setOnceLocation(false);	
		locationOption.setWifiActiveScan(true);
		locationOption.setMockEnable(false);
		locationOption.setInterval(2000);
		
		locationClient.setLocationOption(locationOption);
		
		if(locationClient != null){
			locationClient.startLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are ignored until the map has activated the location source, and only error code 0
		// counts as a success.
		if(locationChangedListener != null&& amapLocation != null){
			if(amapLocation != null&& amapLocation.getErrorCode() == 0){
				
				locationChangedListener.onLocationChanged(amapLocation);
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				
				city = amapLocation.getCity();
				
			
				LogUtils.w("poi", geoLat+"---"+geoLng);
				
				// The parts are joined with no separators, city, district, street and street
				// number in that order; the result is stored in address but not written back to
				// the two address views.
				address = amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreet()
						+amapLocation.getStreetNum();
				
				// Stored as strings so that moveToLocation parses fixes and Intent extras in the
				// same way.
				latitude = geoLat+"";
				longitude  = geoLng+"";
				city = amapLocation.getCity();
				
			}else{
				
				String errorMessage = "定位失败,"+amapLocation.getErrorCode()+": "+amapLocation.getErrorInfo();
				
			}
		}
	}
	//添加marker
		private void addMarker(LatLng latLng){
			MarkerOptions markerOptions = new MarkerOptions();
			
			markerOptions.position(latLng);
			markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
			// The marker can be dragged, but dragging does not change latLng or the stored
			// coordinate strings.
			markerOptions.draggable(true);
			
			marker = aMap.addMarker(markerOptions);  
			
		}

	@Override
	public void onClick(View v) {
	}


	@Override
	public boolean onLeftImageListener() {
		
		// The back icon in the toolbar closes the screen.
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
		if(mapView != null){
			mapView.onResume();
		}
		if(locationClient != null){
			// Restarts the continuous updates that onPause stopped.
			locationClient.startLocation();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mapView != null){
			mapView.onPause();
		}
		if(locationClient != null){
			locationClient.stopLocation();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapView != null){
			mapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mapView != null){
			
			mapView.onDestroy();
		}
		
		// Releases the client if deactivate has not already done so and set the field to null.
		if(locationClient != null){
			locationClient.onDestroy();
		}
	}
	
	
}
