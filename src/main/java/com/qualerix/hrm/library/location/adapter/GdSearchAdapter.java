/*
 * Feeds a list view of PoiItem search results, each row showing the item's title and snippet. It
 * inflates the same row layout as GaodePoiAdapter but fills only its two text views and marks no
 * selection. getView reuses recycled rows through a CityPoiHolder stored in the row's tag, and a
 * null list shows no rows.
 */
package com.qualerix.hrm.library.location.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 检索，城市地址查询显示的适配器
 */
public class GdSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<PoiItem> cityPoiList;
	
	/**
	 * Overwritten on every getView call, so it only refers to the row being built at that moment.
	 */
	private CityPoiHolder holder;
	
	public GdSearchAdapter(Context context, List<PoiItem> list) {
		mContext = context;
		cityPoiList = list;
	}
	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is then never asked for a row.
		return cityPoiList != null ? cityPoiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cityPoiList != null ? cityPoiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			holder = new CityPoiHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mapview_location_poi_lv_item, null);
			holder.tvMLIPoiName = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
			holder.tvMLIPoiAddress = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
			convertView.setTag(holder);
		} else {
			holder = (CityPoiHolder) convertView.getTag();
		}

		PoiItem poiItem = cityPoiList.get(position);
		// Each entry must be non-null, since its title and snippet are read without a check.
		holder.tvMLIPoiName.setText(poiItem.getTitle());
		holder.tvMLIPoiAddress.setText(poiItem.getSnippet());
		
		return convertView;
	}

	public class CityPoiHolder {
		public TextView tvMLIPoiName;
		public TextView tvMLIPoiAddress;
	}

}
