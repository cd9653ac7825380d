/*
 * Lets the user pick a place from a single location fix. onCreate forwards the map lifecycle and,
 * once both location permissions are granted, calls initView and then startLocation. Each
 * successful fix reaches onLocationChanged, which stores the coordinates and city, pins the fix on
 * the map and rebuilds two parallel lists through addPlace: places for the adapter and the address
 * sent with each one. List taps move the adapter's selected index, and the confirm handler reads
 * that index to choose the address it returns.
 */
package com.qualerix.hrm.library.location.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.location.adapter.GaodePoiAdapter;
import com.qualerix.hrm.library.location.model.LocationMsgModel;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialogHelper;
import unnamed.ToastUtil;

/**
 * Picks the place of a field sign-in. The device is located once on opening and again with the
 * locate button; the fix is pinned on the map and its place names (point of interest, area and
 * street) are offered as a list, the first one checked. "确定" returns the checked place as a
 * LocationMsgModel in JSON under the "result" extra with RESULT_OK; leaving without a choice
 * returns an empty "result", also with RESULT_OK.
 */
public class GdLocationActivity extends BaseActivity implements AMapLocationListener, ToolbarListener {

    /**
     * Its lifecycle calls are forwarded from onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy.
     */
    private MapView mapView;
    /**
     * Set only in initView, which runs after permission is granted; a fix can only arrive after
     * startLocation, and startLocation is reached only once initView has run, so aMap is set by
     * the time onLocationChanged uses it.
     */
    private AMap aMap;
    private TextView address_title;
    private TextView address_content;
    private ListView lvPoiList;
    private GaodePoiAdapter poiAdapter;

    /**
     * Created on the first startLocation call and reused after that; it is released and cleared in
     * onDestroy.
     */
    private AMapLocationClient mlocationClient;

    /**
     * Places offered for the last fix, and the full address sent for each of them.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    /**
     * Index-aligned with poiItems. Both are filled only in addPlace and cleared together in
     * onLocationChanged.
     */
    private List<String> poiAddresses = new ArrayList<>();
    /**
     * city, latitude and longitude stay empty until the first successful fix; the confirm handler
     * treats an empty latitude as no fix yet.
     */
    private String city = "";
    private String latitude = "";
    private String longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd_location);
        // The calling screen shows a waiting dialog while this one opens.
        LoadingDialogHelper.closeWaittingDialog();
        mapView = (MapView) findViewById(R.id.mMapView);
        mapView.onCreate(savedInstanceState);
        initbar();
        // On denial initView never runs, so poiAdapter stays null, and the confirm handler checks
        // for that.
        setPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
            @Override
            public void permissionGranted() {
                initView();
                startLocation();
            }

            @Override
            public void permissionDenied() {
                showNoPermissionTip("缺少权限", "该功能需要获取位置权限", false, "");
            }
        });
    }

    private void initbar() {
        CommonToolBars commonToolBar = getCommonToolBar();
        commonToolBar.setmListener(this);
        commonToolBar.setTitle("位置");
        commonToolBar.showLeftImageView();
        commonToolBar.setrightTitle("确定");
    }

    private void initView() {
        address_title = (TextView) findViewById(R.id.address_title);
        address_content = (TextView) findViewById(R.id.address_content);
        lvPoiList = (ListView) findViewById(R.id.lvPoiList);
        // The adapter starts with the same list object that onLocationChanged later clears and
        // refills.
        poiAdapter = new GaodePoiAdapter(this, poiItems);
        lvPoiList.setAdapter(poiAdapter);
        lvPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is what onRightTextListener reads, so it is updated together
                // with the header shown by showSelected.
                poiAdapter.setSelectedPosition(position);
                showSelected(position);
            }
        });

        ImageButton ibMLLocate = (ImageButton) findViewById(R.id.ibMLLocate);
        ibMLLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Asks for one fresh fix with its address.
     */
    private void startLocation() {
        // The client and its options are built only once.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
            mlocationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            // One fix per start, so each locate tap or confirm retry produces at most one new
            // callback.
            option.setOnceLocation(true);
            option.setMockEnable(false);
            mlocationClient.setLocationOption(option);
        }
        // Any running request is stopped first, so every call begins a fresh request.
        mlocationClient.stopLocation();
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // On failure the previous fix, lists and selection are all kept.
        if (location == null || location.getErrorCode() != 0) {
            ToastUtil.show("定位失败,请检查定位设置后重试");
            return;
        }
        // String concatenation stores the doubles as decimal text, for example 31.23 becomes
        // "31.23".
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";
        city = location.getCity() == null ? "" : location.getCity();

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Clearing first leaves only the latest fix pinned.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker()));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        // Every offered place shares this fix; they differ in the name sent with it.
        String area = text(location.getDistrict()) + text(location.getStreet()) + text(location.getStreetNum());
        poiItems.clear();
        poiAddresses.clear();
        // The order decides what is checked first: the point-of-interest name, then the area name,
        // then street and number.
        addPlace(location.getPoiName(), area);
        addPlace(location.getAoiName(), area);
        addPlace(text(location.getStreet()) + text(location.getStreetNum()), text(location.getDistrict()));
        // The full address is used only when all three earlier names were empty or were skipped.
        if (poiItems.isEmpty()) {
            addPlace(location.getAddress(), "");
        }
        if (poiItems.isEmpty()) {
            // A fix without an address (no reverse geocoding reached): the place is its coordinates.
            addPlace(latitude + "," + longitude, "");
        }
        // The selection returns to index 0 on every fix. The coordinate fallback above ensures the
        // lists hold at least one entry here.
        poiAdapter.setNewList(poiItems, 0);
        showSelected(0);
    }

    /**
     * Adds a place unless its name is empty or already offered.
     */
    private void addPlace(String name, String area) {
        // Null or empty names are dropped, so a missing name never becomes a blank row.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Only names are compared; for example, when the point-of-interest and area names are
        // equal, the second is skipped.
        for (PoiItem item : poiItems) {
            if (name.equals(item.getTitle())) {
                return;
            }
        }
        poiItems.add(new PoiItem(name, area, city));
        // For area "A区B路8号", name "B路8号" is already at its end, so the address stays "A区B路8号",
        // while name "X大厦" gives "A区B路8号X大厦". With an empty area the address is just the name.
        poiAddresses.add(area.endsWith(name) ? area : area + name);
    }

    /**
     * Maps null to an empty string so concatenations never contain the text "null".
     */
    private String text(String s) {
        return s == null ? "" : s;
    }

    private void showSelected(int position) {
        // An out-of-range index blanks both header lines instead of throwing.
        if (position >= 0 && position < poiItems.size()) {
            address_title.setText(poiItems.get(position).getTitle());
            // The header puts the city before the stored address; the returned address leaves the
            // city out because the city is sent separately.
            address_content.setText(city + poiAddresses.get(position));
        } else {
            address_title.setText("");
            address_content.setText("");
        }
    }

    /**
     * Choosing and leaving both use RESULT_OK, so the caller can tell them apart only by an empty
     * "result".
     */
    private void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onRightTextListener() {
        // A null adapter means permission was never granted and the views were never set up.
        int selected = poiAdapter == null ? -1 : poiAdapter.selected;
        if (selected < 0 || selected >= poiItems.size() || TextUtils.isEmpty(latitude)) {
            ToastUtil.show("正在定位,请稍候");
            if (poiAdapter != null) {
                // Without the views set up, no new location request is made, because a fix would
                // need the map and the list.
                startLocation();
            }
            return true;
        }
        LocationMsgModel model = new LocationMsgModel();
        // The index is checked against poiItems and is valid for poiAddresses too because both
        // lists grow together.
        model.setAddress(poiAddresses.get(selected));
        model.setCity(city);
        model.setLatitude(latitude);
        model.setLongitude(longitude);
        finishWithResult(new Gson().toJson(model));
        return true;
    }

    @Override
    public boolean onLeftImageListener() {
        finishWithResult("");
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the same empty result as the toolbar's back button; all other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity's own pause, the reverse of the order used in
        // onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            // Clearing the field makes a later startLocation call build a new client instead of
            // using the released one.
            mlocationClient = null;
        }
    }
}
