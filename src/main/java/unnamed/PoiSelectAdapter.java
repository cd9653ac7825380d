/*
 * Lists AMap POI search results as selectable rows, each with a title, an address line and a check
 * icon shown only on the selected row. selectedPosition starts at 0, so the first row shows as
 * selected until setSelectedPosition or setNewList changes it; both redraw through
 * notifyDataSetChanged. getView inflates the shared POI row layout only for new views and keeps
 * the looked-up children in a PoiSelectHolder tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiSelectAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> poiItems;
    public int selectedPosition = 0;

    public PoiSelectAdapter(Context context, List<PoiItem> mData) {
        this.context = context;
        this.poiItems = mData;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems != null ? poiItems.get(position) : null;
    }

    public void setNewList(List<PoiItem> poiItems, int selection) {
        this.poiItems = poiItems;
        this.selectedPosition = selection;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiSelectHolder holder;
        if (convertView == null) {
            holder = new PoiSelectHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mapview_location_poi_lv_item, null);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ivMLISelected);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlMLPIItem);
            holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.item_li_s);
            convertView.setTag(holder);
        } else {
            holder = (PoiSelectHolder) convertView.getTag();
        }
        PoiItem item = poiItems.get(position);
        // A null item leaves the recycled row's previous title and address in place; only the icon
        // below is updated.
        if (item != null) {
            holder.titleView.setText(item.getTitle());
            // Joins city name, snippet and title with no separator, so the title appears both here
            // and in titleView.
            holder.addressView.setText(item.getCityName() + item.getSnippet() + item.getTitle());
        }
        // Visibility is set in both branches because the view may be recycled from the row that
        // was selected.
        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedItemPosition) {
        this.selectedPosition = selectedItemPosition;
        notifyDataSetChanged();
    }

    public class PoiSelectHolder {
        public ImageView selectedIcon;
        public TextView titleView;
        public TextView addressView;
        public LinearLayout itemContainer;
        public RelativeLayout itemLayout;
    }
}
