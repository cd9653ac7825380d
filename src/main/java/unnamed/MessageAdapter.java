/*
 * Binds each message model to a recycled row of the message center list, keeping the looked-up
 * views in a holder tagged on the row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.MessageMoel;

import java.util.List;

/**
 * Rows of the message center: title, creation time, and a dot while the message is unread
 * (state true). The list is the screen's own and is read on every bind.
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so edits to the same list show after notifyDataSetChanged without a new
     * adapter.
     */
    private List<MessageMoel> messages;

    public MessageAdapter(Context context, List<MessageMoel> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so the list view asks for no items.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as id, so ids shift when messages are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates and looks up its views; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_home, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_message_home_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_message_home_time);
            holder.unreadView = convertView.findViewById(R.id.item_message_home_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageMoel message = messages.get(position);
        holder.titleView.setText(message.getTitle());
        holder.timeView.setText(message.getGmtCreate());
        // Visibility is set both ways on every bind, because a recycled row keeps the dot state of
        // the message it showed before.
        holder.unreadView.setVisibility(message.isState() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView timeView;
        View unreadView;
    }
}
