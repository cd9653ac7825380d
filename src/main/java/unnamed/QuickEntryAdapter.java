/*
 * Binds quick entry models to recycled grid tiles, keeping each tile's icon and label views in a
 * holder tagged on the tile.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.baselibrary.manage.datamanage.beans.QuickEntryModel;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * Tiles of the work home grids: each quick entry's icon and label.
 */
public class QuickEntryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so edits to the same list show after notifyDataSetChanged.
     */
    private List<QuickEntryModel> entries;

    public QuickEntryAdapter(Context context, List<QuickEntryModel> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // A null list shows no tiles.
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id, so ids shift when entries change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new tile inflates and looks up its views; a recycled tile reuses the holder from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quick_entry, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_quick_entry_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_quick_entry_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuickEntryModel entry = entries.get(position);
        // Zero means the entry has no icon resource; the icon is then cleared, because a recycled
        // tile would otherwise keep the previous entry's picture.
        if (entry.getIconResActivied() != 0) {
            holder.iconView.setImageResource(entry.getIconResActivied());
        } else {
            holder.iconView.setImageDrawable(null);
        }
        holder.nameView.setText(entry.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
