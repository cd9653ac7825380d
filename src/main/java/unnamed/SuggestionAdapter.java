/*
 * Binds a list of feedback messages to a ListView with two row layouts, one for the user's own
 * messages and one for service answers. getItemViewType decides the layout of each row from its
 * msg_type, and getView inflates that layout once, caches its three TextViews in a ViewHolder kept
 * as the view's tag, and fills them on every call. The list is used as given; after changing it,
 * the caller must notify the adapter before the ListView shows the change.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.SuggestionListModel;

import java.util.List;

/**
 * Feedback conversation: the user's own messages (msg_type "1") on the right, the service's
 * answers on the left with the service name; each row shows its time.
 */
public class SuggestionAdapter extends BaseAdapter {

    /**
     * View type values must lie in the range 0 to getViewTypeCount() - 1, so with two types they
     * are 0 and 1.
     */
    private static final int TYPE_MINE = 0;
    private static final int TYPE_SERVICE = 1;

    private Context context;
    /**
     * Held as given; a null list counts as zero rows in getCount.
     */
    private List<SuggestionListModel> suggestions;

    public SuggestionAdapter(Context context, List<SuggestionListModel> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        return suggestions != null ? suggestions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled rows for each type, so this count must equal
        // the number of distinct values getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any msg_type other than "1", including null, gives a service row; calling equals on the
        // literal keeps a null msg_type from throwing.
        return "1".equals(suggestions.get(position).getMsg_type()) ? TYPE_MINE : TYPE_SERVICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionListModel model = suggestions.get(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        // A recycled convertView comes only from the pool of this row's type, so its tag always
        // holds a holder filled from the matching layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_MINE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_mine, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_suggestion_mine_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_suggestion_mine_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_suggestion_mine_time);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_service, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_suggestion_service_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_suggestion_service_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_suggestion_service_time);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both layouts fill the same three holder fields, so one binding serves both types; only
        // the name source differs, nick name for own rows and service name for answers.
        holder.nameView.setText(type == TYPE_MINE ? model.getNick_name() : model.getService_name());
        holder.contentView.setText(model.getContent());
        holder.timeView.setText(model.getGmtModified());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView contentView;
        TextView timeView;
    }
}
