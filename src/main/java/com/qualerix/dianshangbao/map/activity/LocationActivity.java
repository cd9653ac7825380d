/*
 * Lets the user pick a place on a map and returns it to the calling activity as a JSON "result".
 * onCreate locates the user and schedules a retry task. Panning the map reverse-geocodes the new
 * centre, which fills the candidate send fields and the nearby-place list. Typing in the search
 * box runs a city place search that replaces the main panel with a results list. Picking from
 * either list moves the map and fills the fields directly. The right toolbar text sends the fields
 * only when locName and both coordinates are non-empty.
 */
package com.qualerix.dianshangbao.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.map.model.LocationBean;
import com.qualerix.dianshangbao.map.model.LocationMsgModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastHelper;
import unnamed.PoiListAdapter;
import unnamed.LocationListAdapter;
import unnamed.MapHelper;

/**
 * @ClassName: LocationActivity
 * @Description: 百度搜索地点
 * 
 */
public class LocationActivity extends BaseActivity implements
		CommonToolbarListener {
	/**
	 * Static and set to the current activity in onCreate; adapters, toasts and hideKeyboard use
	 * it.
	 */
	private static Context mContext;

	/** 地图 */
	private BaiduMap mBaiduMap;
	/** 地图控件 */
	private MapView mMapView;

	/**
	 * Marker for the last located position. Each successful locate removes it and adds a new one.
	 */
	private Marker centerMarker = null;
	/** 定时定位的Handler */
	private Handler mHandler = new Handler();
	/** 定位间隔 */
	private int mTimerLocInterval = 3000;

	/** toolbar */
	private CommonToolBar toolBar;

	/** 定位btn */
	private ImageButton ibMLLocate;
	/**
	 * Nearby places from reverse geocoding. onDestroy sets this to null, and showPoiList checks
	 * for that.
	 */
	private ListView lvPoiList;
	/** 城市和周边搜索 */
	private EditText etMLCityPoi;
	/**
	 * Search results list. togglePanel shows either it or llMLMain, never both.
	 */
	private ListView lvMLCityPoi;
	/** 当前位置信息 */
	private LocationBean myLocation;

	/**
	 * A GONE main panel means the search results are open; the back handlers test this to decide
	 * between closing the panel and closing the page.
	 */
	private LinearLayout llMLMain;

	/** 位置 */
	private TextView tvShowLocation;

	/** 周边列表 */
	private List<PoiInfo> poiList;
	/** 城市结果列表 */
	private static List<LocationBean> mLocationInfo;

	/** 本页 加载animtion */
	private static Animation animation = null;
	/** 本页loading控件 */
	private ImageView ivMLPLoading;
	/** 周边列表适配器 */
	private PoiListAdapter adapter;
	private LocationListAdapter citypoiadapter;
	/**
	 * Candidate send fields, written by reverse geocoding or by a list pick. Coordinates are kept
	 * as strings built with + "". Empty strings mean nothing is chosen yet.
	 */
	private String candadress = "";
	private String canLatitude = "";
	private String canLongitude = "";
	private String cityName = "";
	/** 地点名称 */
	private String locName = "";
	/**
	 * Becomes the name of the sent location model.
	 */
	private String poiName = "";

	/**
	 * Used to set the activity result before finish; cleared in onDestroy.
	 */
	private LocationActivity instance;
	/** 放大缩小按钮 */
	private Button btMapZoomIn, btMapZoomOut;

	/** 是否需要逆地理编码 */
	private boolean needReGeoCode = true;

	/**
	 * 隐藏软键盘
	 * 
	 * @param mContext
	 */
	private void hideKeyboard(Context mContext) {
		// Hides the keyboard only while the input method is active, using the search box's window
		// token.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(etMLCityPoi.getWindowToken(), 0);
		}
	}

	/**
	 * @param poiList
	 * @Description: 显示地址列表
	 */
	private void showPoiList(List<PoiInfo> poiList, int notify) {
		// After onDestroy the list view is null, so late callbacks return here. Otherwise the
		// loading spinner stops. The first call creates the adapter over the given list; later
		// calls pass the list and the notify flag to it.
		if (lvPoiList == null)
			return;
		ivMLPLoading.clearAnimation();
		ivMLPLoading.setVisibility(View.GONE);
		lvPoiList.setVisibility(View.VISIBLE);

		if (adapter == null) {
			adapter = new PoiListAdapter(mContext, poiList);
			lvPoiList.setAdapter(adapter);
		} else {
			adapter.setNewList(poiList, notify);
		}
	}

	/**
	 * 切换至周边搜索列表和底部列表
	 * 
	 * @param panelOpen
	 */
	private void togglePanel(int panelOpen) {
		// 1 opens the search results. Any other value returns to the main panel and empties the
		// shared search results.
		if (panelOpen == 1) {
			llMLMain.setVisibility(View.GONE);
			lvMLCityPoi.setVisibility(View.VISIBLE);
		} else {
			lvMLCityPoi.setVisibility(View.GONE);
			llMLMain.setVisibility(View.VISIBLE);
			if (null != mLocationInfo) {
				mLocationInfo.clear();
			}
		}
	}

	/**
	 * 为页面添加监听器
	 */
	private void bindListeners() {
		// 城市和周边搜索完成点击
		etMLCityPoi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the box re-runs the search only when the trimmed text is non-empty.
				if (TextUtils.isEmpty(etMLCityPoi.getText().toString().trim()))
					return;
				getPoiByPoiSearch();
			}
		});

		etMLCityPoi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 搜索
				if (!TextUtils.isEmpty(s.toString().trim())) {
					// Every change that leaves non-blank text starts a new search. Clearing the
					// text empties the results, returns to the main panel and hides the keyboard.
					getPoiByPoiSearch();
				} else {
					// 回到首页
					if (null != mLocationInfo) {
						mLocationInfo.clear();
					}
					togglePanel(0);

					hideKeyboard(mContext);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 点击定位
		ibMLLocate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locate();
			}
		});

		// 地图放大
		btMapZoomIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A one-shot flag: the status-change finish that follows this zoom skips reverse
				// geocoding and resets the flag to true. Without it, the chosen place would be
				// overwritten by the map centre's address.
				needReGeoCode = false;
				MapHelper.zoomInMapView(mMapView);
			}
		});

		// 地图缩小
		btMapZoomOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				needReGeoCode = false;
				MapHelper.zoomOutMapView(mMapView);
			}
		});

		// 周边item点击
		lvPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				needReGeoCode = false;
				// Moves the map without re-geocoding and takes the fields from the picked place.
				// candadress is the address followed by the name. For example, address "1 Main St"
				// and name "Cafe" give "1 Main St" + "Cafe".
				MapHelper.moveToTarget(
						poiList.get(position).location.latitude,
						poiList.get(position).location.longitude, mBaiduMap);
				tvShowLocation.setText(poiList.get(position).name);
				candadress = poiList.get(position).address
						+ poiList.get(position).name;
				canLatitude = poiList.get(position).location.latitude + "";
				canLongitude = poiList.get(position).location.longitude + "";
				locName = poiList.get(position).name;
				cityName = poiList.get(position).city;
				poiName = poiList.get(position).name;
			}
		});

		// 搜索城市列表
		lvMLCityPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fields are read from mLocationInfo before togglePanel(0), because that call
				// clears the list. candadress is city+district+street+name; locName is the same
				// without the city.
				hideKeyboard(mContext);
				needReGeoCode = false;
				MapHelper.moveToTarget(mLocationInfo.get(position)
						.getLatitude(), mLocationInfo.get(position)
						.getLongitude(), mBaiduMap);
				tvShowLocation.setText(mLocationInfo.get(position).getLocName());
				candadress = mLocationInfo.get(position).getCity()
						+ mLocationInfo.get(position).getDistrict()
						+ mLocationInfo.get(position).getStreet()
						+ mLocationInfo.get(position).getLocName();
				canLatitude = mLocationInfo.get(position).getLatitude() + "";
				canLongitude = mLocationInfo.get(position).getLongitude() + "";
				locName = mLocationInfo.get(position).getDistrict()
						+ mLocationInfo.get(position).getStreet()
						+ mLocationInfo.get(position).getLocName();
				cityName = mLocationInfo.get(position).getCity();
				poiName = mLocationInfo.get(position).getLocName();
				// 搜索该地址周边
				reverseGeoCode(new LatLng(mLocationInfo.get(position)
						.getLatitude(), mLocationInfo.get(position)
						.getLongitude()), false);
				// Shows the loading spinner unless it is already visible.
				if (ivMLPLoading != null
						&& ivMLPLoading.getVisibility() == View.GONE)
					uiHandler.sendEmptyMessageDelayed(1, 0);

				togglePanel(0);
			}
		});
	}

	/**
	 * 城市和周边搜索结果
	 */
	private void showSearchResults() {
		// The adapter is built once over mLocationInfo. Later updates only notify it, which relies
		// on getPoiByPoiSearch refilling that same list in place.
		if (citypoiadapter == null) {
			citypoiadapter = new LocationListAdapter(mContext, mLocationInfo);
			lvMLCityPoi.setAdapter(citypoiadapter);
		} else {
			citypoiadapter.notifyDataSetChanged();
		}
		togglePanel(1);
	}

	/**
	 * @description 城市和周边搜索
	 */
	public void getPoiByPoiSearch() {
		// The search is scoped to myLocation's city, so nothing happens until a locate or reverse
		// geocode has succeeded.
		if (myLocation == null)
			return;
		MapHelper.getPoiByPoiSearch(myLocation.getCity(), etMLCityPoi
				.getText().toString().trim(), 0,
				new MapHelper.PoiSearchCallback() {

					@Override
					public void onGetSucceed(List<LocationBean> poiList,
							PoiResult poiResult) {
						// Results that arrive after the box was emptied are dropped, so a late
						// answer does not reopen the results panel.
						if (TextUtils.isEmpty(etMLCityPoi.getText().toString()
								.trim()))
							return;
						// The list is refilled in place rather than replaced, so an existing
						// adapter stays bound to it.
						if (null == mLocationInfo)
							mLocationInfo = new ArrayList<LocationBean>();
						mLocationInfo.clear();
						mLocationInfo.addAll(poiList);
						showSearchResults();
					}

					@Override
					public void onGetFailed() {
						Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * @Description: 定位本人位置
	 */
	public void locate() {
		MapHelper.locateByBaiduMap(mContext, 1000, new MapHelper.LocateCallback() {

			@Override
			public void onLocating() {
			}

			@Override
			public void onLocateSucceed(LocationBean location) {
				try {
					// myLocation is updated, which also enables the city search.
					myLocation = location;
					// 显示新的 添加图层
					if (null != centerMarker) {
						// The old marker is removed. If there is none yet, the whole map overlay
						// is cleared once before the first marker is added.
						centerMarker.remove();
					} else {
						if (null != mBaiduMap)
							mBaiduMap.clear();
					}
					centerMarker = MapHelper.showMarkerByResource(
							location.getLatitude(), location.getLongitude(),
							R.drawable.point, mBaiduMap, 0, true);
				} catch (Exception e) {
					// Failures while placing the marker are printed and dropped, leaving
					// myLocation already updated.
					e.printStackTrace();
				}
			}

			@Override
			public void onLocateFiled() {
			}
		});
	}

	/**
	 * @Description: 定时定位，直到获取到地址数据
	 */
	private Runnable runnableLocTaskLocus = new Runnable() {
		// Re-locates and reschedules itself every mTimerLocInterval (3000 ms) while locName or
		// either coordinate is empty. It stops once reverse geocoding or a list pick has filled
		// them. locate alone sets none of these fields.
		public void run() {
			try {
				if (TextUtils.isEmpty(locName)
						|| TextUtils.isEmpty(canLatitude)
						|| TextUtils.isEmpty(canLongitude)) {
					locate();
					mHandler.postDelayed(this, mTimerLocInterval);
				} else {
					// Stops rescheduling; this run was not re-posted, so nothing more is queued.
					mHandler.removeCallbacks(runnableLocTaskLocus);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

	@Override
	public void onBackPressed() {
		// An open search panel is closed first. Otherwise the page finishes without setting a
		// result here.
		if (llMLMain.getVisibility() == View.GONE) {
			togglePanel(0);
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_location_poi);
		mContext = this;
		instance = this;
		toolBar = getToolBar();
		toolBar.setmListener(this);
		toolBar.setTitle("位置");
		toolBar.showLeftImageView();
		toolBar.showRightTextView();
		toolBar.setrightTitle("发送");

		ibMLLocate = (ImageButton) findViewById(R.id.ibMLLocate);
		etMLCityPoi = (EditText) findViewById(R.id.etMLCityPoi);
		tvShowLocation = (TextView) findViewById(R.id.tvShowLocation);
		lvPoiList = (ListView) findViewById(R.id.lvPoiList);
		lvMLCityPoi = (ListView) findViewById(R.id.lvMLCityPoi);
		ivMLPLoading = (ImageView) findViewById(R.id.ivMLPLoading);
		btMapZoomIn = (Button) findViewById(R.id.btMapZoomIn);
		btMapZoomOut = (Button) findViewById(R.id.btMapZoomOut);
		llMLMain = (LinearLayout) findViewById(R.id.llMLMain);

		mMapView = (MapView) findViewById(R.id.mMapView);

		// 隐藏不必要的控件
		MapHelper.goneMapViewChild(mMapView, true, true);

		// 地图初始化
		mBaiduMap = mMapView.getMap();

		// The map starts at zoom level 16.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		/** 地图状态改变事件 即当地图稳定时停止loading 请求网络 */
		mBaiduMap.setOnMapStatusChangeListener(mapStatusListener);

		mBaiduMap.setOnMapClickListener(mapClickListener);
		// 设置放大缩小的手势操作
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// The first locate runs immediately; the retry task first runs 3000 ms later.
		locate();

		// 监听
		bindListeners();

		mHandler.postDelayed(runnableLocTaskLocus, mTimerLocInterval);
	}

	@Override
	protected void onDestroy() {
		// The retry task is removed first, so it cannot call locate after the views and lists
		// below are released.
		mHandler.removeCallbacks(runnableLocTaskLocus);
		myLocation = null;
		lvPoiList = null;
		lvMLCityPoi = null;
		btMapZoomIn.setBackgroundResource(0);
		btMapZoomIn = null;
		btMapZoomOut.setBackgroundResource(0);
		btMapZoomOut = null;
		ibMLLocate.setImageBitmap(null);
		ibMLLocate.setImageResource(0);
		ibMLLocate = null;

		if (poiList != null) {
			poiList.clear();
			poiList = null;
		}
		adapter = null;

		// mLocationInfo is static, so it is emptied and released here rather than left for the
		// next instance.
		if (mLocationInfo != null) {
			mLocationInfo.clear();
			mLocationInfo = null;
		}

		citypoiadapter = null;

		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap = null;
		}

		if (mMapView != null) {
			mMapView.destroyDrawingCache();
			mMapView.onDestroy();
			mMapView = null;
		}
		if (etMLCityPoi != null) {
			etMLCityPoi.setBackgroundResource(0);
			etMLCityPoi = null;
		}

		centerMarker = null;
		instance = null;

		super.onDestroy();
		System.gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to the main panel while search results are shown, and otherwise
		// closes the page with RESULT_OK and an empty "result", meaning nothing was sent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open search panel consumes the back key without closing the page.
			if (llMLMain.getVisibility() == View.GONE) {
				togglePanel(0);
				return true;
			}
			Intent aIntent = new Intent();
			aIntent.putExtra("result", "");
			instance.setResult(Activity.RESULT_OK, aIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The pause and resume events are forwarded to the map view so the map follows the
		// activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 地图点击监听
	 */
	BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng point) {
			hideKeyboard(mContext);
		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}
	};

	/**
	 * 地图状态监听
	 */
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

		/**
		 * 地图状态改变开始
		 */
		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}

		/**
		 * 地图状态变化中
		 */
		@Override
		public void onMapStatusChange(MapStatus status) {

		}

		/**
		 * 当地图状态改变结束
		 * 
		 * @param mapStatus
		 */
		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// When the move came from the user, the new centre is reverse-geocoded with
			// needChangeText true and the spinner is shown. After a programmatic move, the
			// one-shot flag is only reset.
			if (needReGeoCode) {
				LatLng center = new LatLng(mapStatus.target.latitude,
						mapStatus.target.longitude);

				reverseGeoCode(center, true);

				if (ivMLPLoading != null
						&& ivMLPLoading.getVisibility() == View.GONE)
					uiHandler.sendEmptyMessageDelayed(1, 0);
			} else {
				needReGeoCode = true;
			}
		}
	};

	/**
	 * Message 1 hides the nearby list and shows a spinning loader. It then queues message 0 for
	 * 30000 ms later, which hides the loader if results have not already done so through
	 * showPoiList.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 显示加载动画，30秒后自动隐藏
				animation = AnimationUtils.loadAnimation(mContext,
						R.anim.dialog_loading_animation);

				lvPoiList.setVisibility(View.GONE);

				ivMLPLoading.setVisibility(View.VISIBLE);
				ivMLPLoading.startAnimation(animation);
				if (ivMLPLoading != null
						&& ivMLPLoading.getVisibility() == View.VISIBLE)
					uiHandler.sendEmptyMessageDelayed(0, 30000L);
				break;
			case 0:
				if (ivMLPLoading != null) {
					ivMLPLoading.clearAnimation();
					ivMLPLoading.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public boolean onLeftImageListener() {
		// Closes with RESULT_OK and an empty "result", as the back key does on the main panel.
		Intent aIntent = new Intent();
		aIntent.putExtra("result", "");
		instance.setResult(Activity.RESULT_OK, aIntent);
		finish();
		return true;
	}

	@Override
	public boolean onLeftTextListener() {
		return false;
	}

	@Override
	public boolean onRightImageListener() {
		return false;
	}

	@Override
	public boolean onRightTextListener() {

		// Sending needs a place name and both coordinates. Otherwise a toast is shown and another
		// locate is started, and the page stays open.
		if (TextUtils.isEmpty(locName) || TextUtils.isEmpty(canLatitude)
				|| TextUtils.isEmpty(canLongitude)) {
			ToastHelper.show("发送失败,重新发送");
			locate();
			return true;
		}

		LocationMsgModel locationsModel = new LocationMsgModel();
		locationsModel.setAddress(locName);
		locationsModel.setLatitude(canLatitude);
		locationsModel.setLongitude(canLongitude);
		// A null city is sent as an empty string. Phone, postcode and uid are always empty.
		locationsModel.setCity(cityName == null ? "" : cityName);
		locationsModel.setName(poiName);
		locationsModel.setPhone("");
		locationsModel.setPostcode("");
		locationsModel.setUid("");

		Intent aIntent = new Intent();
		// The model is serialized with Gson into the "result" extra that the caller reads.
		aIntent.putExtra("result", new Gson().toJson(locationsModel));
		instance.setResult(Activity.RESULT_OK, aIntent);
		finish();

		return true;
	}

	/**
	 * 逆地理编码
	 * 
	 * @param latLng
	 * @param needChangeText
	 */
	public void reverseGeoCode(LatLng latLng, final boolean needChangeText) {
		// On success with needChangeText, overwrites every send field from the geocoded address. For example,
		// candadress is city+district+street+number, while locName leaves out the city. On failure
		// the previous fields are kept.
		MapHelper.getPoisByGeoCode(latLng.latitude, latLng.longitude,
				new MapHelper.GeoCodeCallback() {

					@Override
					public void onGetSucceed(LocationBean locationInfo,
							List<PoiInfo> poiInfoList) {
						// A clone of the geocoded location becomes myLocation, so later city
						// searches use this area's city.
						myLocation = (LocationBean) locationInfo.clone();

						if (needChangeText) {
							candadress = myLocation.getCity()
									+ myLocation.getDistrict()
									+ myLocation.getStreet()
									+ myLocation.getStreetNum();
							canLatitude = myLocation.getLatitude() + "";
							canLongitude = myLocation.getLongitude() + "";
							// For example, district "A", street "B" and number "3" give locName
							// "AB3", while candadress also starts with the city.
							locName = myLocation.getDistrict()
									+ myLocation.getStreet()
									+ myLocation.getStreetNum();
							cityName = myLocation.getCity();
							poiName = myLocation.getLocName();
						}

						// 判断是否需要改变文字显示
						if (needChangeText) {
							tvShowLocation.setText(locationInfo.getLocName());
						}
						// The list is reused and refilled in place. A null place list leaves it
						// empty and shows a toast; -1 is passed on as the adapter's notify flag.
						if (null == poiList)
							poiList = new ArrayList<PoiInfo>();
						poiList.clear();

						if (null != poiInfoList) {
							poiList.addAll(poiInfoList);
						} else {
							Toast.makeText(mContext, "该周边没有热点",
									Toast.LENGTH_SHORT).show();
						}
						showPoiList(poiList, -1);
					}

					@Override
					public void onGetFailed() {
						// On failure only a toast is shown; the fields and the nearby list stay
						// unchanged.
						Toast.makeText(mContext, "抱歉，未能找到结果",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
