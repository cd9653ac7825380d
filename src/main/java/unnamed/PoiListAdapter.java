/*
 * Feeds Baidu map POI search results into a list view, one row per PoiInfo. setNewList swaps the
 * list and the selected index together and then redraws. getView reuses recycled rows through the
 * PoiListHolder kept in each view's tag, and marks only the row whose index equals
 * selectedPosition as selected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * List adapter showing each PoiInfo's name and address. A null list shows no rows.
 */
public class PoiListAdapter extends BaseAdapter {
    private Context context;
    private List<PoiInfo> poiItems;
    /**
     * Holds the holder of whichever row getView bound last. Each call reassigns it before use, so
     * it carries nothing from one call to the next.
     */
    private PoiListHolder holder;

    /**
     * Row drawn in the selected state; -1 for none.
     */
    private int selectedPosition = -1;

    public PoiListAdapter(Context mContext, List<PoiInfo> mData) {
        this.context = mContext;
        this.poiItems = mData;
    }

    /**
     * Shows a new list, with the row at selection drawn selected (-1 for none).
     */
    public void setNewList(List<PoiInfo> poiItems, int selection) {
        this.poiItems = poiItems;
        this.selectedPosition = selection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiItems != null ? poiItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return poiItems != null ? poiItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new PoiListHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mapview_location_poi_lv_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
            convertView.setTag(holder);
        } else {
            holder = (PoiListHolder) convertView.getTag();
        }
        // Reads poiItems directly. getCount returns 0 for a null list, so a list view asks for no
        // rows in that case.
        PoiInfo item = poiItems.get(position);
        holder.nameView.setText(item.name);
        holder.addressView.setText(item.address);
        // Set on every bind, so a recycled view that was selected at an earlier index is cleared
        // unless this position is the selected one.
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }

    public class PoiListHolder {
        public TextView nameView;
        public TextView addressView;
    }
}
