/*
 * Binds attendance address search results to recycled list rows, with a holder tagged on each row
 * so views are looked up only once.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.attence.bean.Poi;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * List adapter of the attendance address search: each Poi's name and address. A null list
 * shows no rows.
 */
public class PoiListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so edits to the same list show after notifyDataSetChanged.
     */
    private List<Poi> pois;

    public PoiListAdapter2(Context context, List<Poi> pois) {
        this.context = context;
        this.pois = pois;
    }

    @Override
    public int getCount() {
        return pois != null ? pois.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Guards a null list like getCount does, returning null instead of reading the list.
        return pois != null ? pois.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mapview_location_poi_lv_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Poi poi = pois.get(position);
        // Both texts are set on every bind, so a recycled row never keeps text from an earlier
        // place.
        holder.nameView.setText(poi.getName());
        holder.addressView.setText(poi.getAddress());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView addressView;
    }
}
