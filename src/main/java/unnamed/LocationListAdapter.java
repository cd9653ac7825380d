/*
 * Binds each LocationBean to a recycled row that holds a name view and an address view. The
 * address joins city, district, street and street number with no separator and drops null parts,
 * e.g. city "A", null district, street "B" and number "1" give "AB1".
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.dianshangbao.map.model.LocationBean;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * City and nearby search results of the location picker: the place name and its address (city,
 * district, street and number). The list is kept by reference, so the screen refills it and
 * notifies.
 */
public class LocationListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not copied; a null list is shown as no rows by getCount.
     */
    private final List<LocationBean> locations;

    public LocationListAdapter(Context context, List<LocationBean> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes on the item's root are not
            // applied from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.mapview_location_poi_lv_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
            // The holder is kept on the row so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocationBean location = locations.get(position);
        holder.nameView.setText(location.getLocName());
        holder.addressView.setText(text(location.getCity()) + text(location.getDistrict())
                + text(location.getStreet()) + text(location.getStreetNum()));
        return convertView;
    }

    /**
     * Without this, string concatenation would put the word "null" into the address for a missing
     * part.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView addressView;
    }
}
