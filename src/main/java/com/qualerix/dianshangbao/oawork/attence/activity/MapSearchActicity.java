/*
 * Lets the user search for places in one city and returns the chosen place to whoever registered
 * the static listener. Each edit that leaves text in the field starts a keyword search on page 0
 * in the city taken from the "city" intent extra. Results come back in onGetPoiResult, which keeps
 * only entries with both a city and an address and rebuilds the list adapter. Tapping a row passes
 * that row's Poi to the listener and closes the screen. The listener is a static field, so it must
 * be set before a row is tapped and is shared by every instance.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.attence.bean.Poi;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import unnamed.PoiListAdapter2;

public class MapSearchActicity extends BaseActivity implements OnGetPoiSearchResultListener {

	private EditText searchInput;
	private ListView listView;
	private PoiListAdapter2 adapter;
	private PoiSearch poiSearch = null;
	private String city;
	
	private TextView cancelButton;
	/**
	 * Static, so it stays set after this screen closes and the next caller's setter replaces it.
	 */
	static OnRefreshLocationListener listener = null;

	/**
	 * 设置监听器
	 * 
	 * @param listener_
	 */
	public static void setOnRefreshLocationListenting(OnRefreshLocationListener listener_) {
		listener = listener_;
	}

	/**
	 * Replaced on each usable search result; row positions map straight into it because the
	 * adapter is built from the same list.
	 */
	private List<Poi> poiList;// 地址列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_acticity);
		cancelButton = (TextView) findViewById(R.id.aaa_cancle);
		listView = (ListView) findViewById(R.id.listView);
		searchInput = (EditText) findViewById(R.id.ttt);
		searchInput.requestFocus();
		city = getIntent().getStringExtra("city");
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is called with no null check, so callers must register it before
				// opening this screen.
				Poi poi = poiList.get(position);
				listener.onRefresh(poi);
				finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field starts no search, so the previous results stay on screen.
				if (s.length() > 0) {
					// 在当前城市内检索关键字
					poiSearch.searchInCity(new PoiCitySearchOption()
							.keyword(s.toString()).city(MapSearchActicity.this.city).pageNum(0));
					Log.d("MapSearchActicity", city + "--" + s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Destroying the search object before super.onDestroy stops result callbacks into a
		// finished screen.
		poiSearch.destroy();
		super.onDestroy();
	}

	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	public interface OnRefreshLocationListener {
		void onRefresh(Poi poi);
	}

	// 获取POI检索结果
	public void onGetPoiResult(PoiResult result) {
		// A search with no matches returns early and keeps the old list, so stale rows stay
		// visible after a query that finds nothing.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		// Results that cannot rebuild the adapter also keep the previous list and adapter.
		if (result.error != SearchResult.ERRORNO.NO_ERROR
				&& (result.error != SearchResult.ERRORNO.AMBIGUOUS_KEYWORD || result.getAllPoi() == null)) {
			return;
		}
		// Each remaining result replaces the list. It reaches the screen only in the two branches
		// that rebuild the adapter.
		poiList = new ArrayList<Poi>();
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			for (PoiInfo poPoiInfo : result.getAllPoi()) {

				// Entries missing a city or an address are skipped, so a result whose entries all
				// lack one shows an empty list.
				if (poPoiInfo.city != null && poPoiInfo.address != null) {
					Poi poi = new Poi();
					poi.setAddress(poPoiInfo.address);
					poi.setCity(poPoiInfo.city);
					poi.setName(poPoiInfo.name);
					poi.setLocation(poPoiInfo.location);
					poiList.add(poi);
					// 输出测试信息
					Log.i("detail", "city:" + poPoiInfo.city + "----name:" + poPoiInfo.name + "----address:" + poPoiInfo.address);
				}

			}

			adapter = new PoiListAdapter2(MapSearchActicity.this, poiList);
			listView.setAdapter(adapter);

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			if (result.getAllPoi() != null) {
				for (PoiInfo poPoiInfo : result.getAllPoi()) {

					if (poPoiInfo.city != null && poPoiInfo.address != null) {
						Poi poi = new Poi();
						poi.setAddress(poPoiInfo.address);
						poi.setCity(poPoiInfo.city);
						poi.setName(poPoiInfo.name);
						poi.setLocation(poPoiInfo.location);
						poiList.add(poi);
						// 输出测试信息
						Log.i("detail", "city:" + poPoiInfo.city + "----name:" + poPoiInfo.name + "----address:" + poPoiInfo.address);
					}

				}

				adapter = new PoiListAdapter2(MapSearchActicity.this, poiList);
				listView.setAdapter(adapter);
			}
		}

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
		
	}

}
