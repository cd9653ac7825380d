/*
 * Binds a list of VIP order models to a ListView with a single row layout. getView inflates that
 * layout only when no recycled row is passed in, caches its three TextViews in a ViewHolder kept
 * as the row's tag, and then sets all three texts from the order at that position. Because every
 * field is set on every call, a recycled row never shows text from its previous order.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.VipOrdersListModel;

import java.util.List;

/**
 * Rows of the user's VIP orders: service name, price and order time.
 */
public class VipOrdersAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given; a null list counts as zero rows in getCount.
     */
    private List<VipOrdersListModel> orders;

    public VipOrdersAdapter(Context context, List<VipOrdersListModel> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // ListView passes null when it has no row to recycle, so the layout is inflated and its
        // views are looked up only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_order, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_vip_order_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.item_vip_order_price);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_vip_order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VipOrdersListModel order = orders.get(position);
        holder.nameView.setText(order.getName());
        // The price is joined to the yuan sign by string concatenation, so it shows exactly as the
        // model's value turns into text, without fixed decimals.
        holder.priceView.setText("¥" + order.getPrice());
        holder.timeView.setText(order.getCreate_time());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView timeView;
    }
}
