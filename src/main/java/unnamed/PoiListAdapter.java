package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * List adapter showing each PoiItem's title and snippet. A null list shows no rows.
 */
public class PoiListAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> poiItems;
    /**
     * This field is overwritten on every getView call, so it is only meaningful within that call.
     */
    private PoiListHolder holder;

    public PoiListAdapter(Context mContext, List<PoiItem> mData) {
        this.context = mContext;
        this.poiItems = mData;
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
            // Uses the same row layout as PoiSelectAdapter but fills only the name and address
            // views.
            convertView = LayoutInflater.from(context).inflate(R.layout.mapview_location_poi_lv_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
            convertView.setTag(holder);
        } else {
            holder = (PoiListHolder) convertView.getTag();
        }
        // The item is dereferenced directly, so the list must not hold null entries.
        PoiItem item = poiItems.get(position);
        holder.nameView.setText(item.getTitle());
        holder.addressView.setText(item.getSnippet());
        return convertView;
    }

    public class PoiListHolder {
        public TextView nameView;
        public TextView addressView;
    }
}
