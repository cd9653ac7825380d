/*
 * Feeds a list view of PoiItem rows, each showing the item's title and its city, snippet and title
 * joined together, with a check image visible only on the row whose position equals selected.
 * setNewList replaces the list and the selection together, and setSelectedPosition moves only the
 * selection; both call notifyDataSetChanged so the list redraws. getView reuses recycled rows
 * through a RecordHolder stored in the row's tag.
 */
package com.qualerix.hrm.library.location.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * poi信息适配器
 */
public class GaodePoiAdapter extends BaseAdapter {

    private Context mContext;
    private List<PoiItem> mkPoiInfoList;
    /**
     * Starts at 0, so the first row is marked until changed; a value outside 0 to count minus 1
     * marks no row.
     */
    public int  selected= 0;

    public GaodePoiAdapter(Context context, List<PoiItem> list) {
        mContext = context;
        mkPoiInfoList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null whenever the list view asks for the count.
        return mkPoiInfoList.size();
    }

    @Override
    public Object getItem(int position) {

        return mkPoiInfoList != null ? mkPoiInfoList.get(position) : null;
    }

    public void setNewList(List<PoiItem> list, int selectPosition) {
        mkPoiInfoList = list;
        selected = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row caches its child views in a RecordHolder tag; a recycled row reads them back
        // without further lookups.
        final RecordHolder holder;
        if (convertView == null) {
            holder = new RecordHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mapview_location_poi_lv_item, null);
            holder.ivMLISelected = (ImageView) convertView.findViewById(R.id.ivMLISelected);
            holder.tvMLIPoiName = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
            holder.tvMLIPoiAddress = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
            holder.rlMLPIItem = (RelativeLayout) convertView.findViewById(R.id.rlMLPIItem);
            holder.item_li = (LinearLayout) convertView.findViewById(R.id.item_li_s);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        PoiItem poiItem = mkPoiInfoList.get(position);
        // A null entry is allowed; only the selection mark is updated for it.
        if (poiItem != null) {
            holder.tvMLIPoiName.setText(poiItem.getTitle());
            // Concatenates city name, snippet and title with no separator.
            holder.tvMLIPoiAddress.setText(poiItem.getCityName()+poiItem.getSnippet()+poiItem.getTitle());
        }

        // Both branches are needed because rows are recycled; without setting GONE a reused row
        // would keep the mark of the row it last showed.
        if (selected == position) {
            holder.ivMLISelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivMLISelected.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public class RecordHolder {
        public ImageView ivMLISelected;
        public TextView tvMLIPoiName;
        public TextView tvMLIPoiAddress;
        public RelativeLayout rlMLPIItem;
        public LinearLayout item_li;
    }

}
