package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of checkable options (e.g. the years of the anniversary filter): each cell shows the
 * option's label and is drawn selected while the option is checked. The screen changes the
 * checks in items and refreshes.
 */
public class CheckItemAdapter extends BaseAdapter {

    public List<OptionItemBean> items = new ArrayList<OptionItemBean>();
    private final LayoutInflater inflater;

    public CheckItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends options after the current ones.
     */
    public void addItemLast(List<OptionItemBean> options) {
        if (options != null) {
            items.addAll(options);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_option, parent, false);
            nameView = (TextView) convertView.findViewById(R.id.item_check_option_name);
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }
        OptionItemBean option = items.get(position);
        nameView.setText(option.getShop_name());
        nameView.setSelected(option.getCheck());
        return convertView;
    }
}
