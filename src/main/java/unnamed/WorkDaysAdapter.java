/*
 * Backs the work-day picker list: getView inflates a row or reuses one with its ViewHolder, shows
 * the entry's name, and shows the check mark only when the entry is selected. A tap flips the
 * selected flag on the WorkDays object inside the caller's own list and calls
 * notifyDataSetChanged, so all visible rows are rebound. The adapter stores the list reference it
 * was given rather than a copy, so the caller reads the choice back from that same list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.attence.bean.WorkDays;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * Rows of the work-day picker: the day name and a check mark; tapping a row toggles the day in
 * the given list itself.
 */
public class WorkDaysAdapter extends BaseAdapter {
    private Context context;
    private List<WorkDays> workDays;

    public WorkDaysAdapter(Context context, List<WorkDays> workDays) {
        this.context = context;
        this.workDays = workDays;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the picker shows nothing instead of throwing when it
        // first draws.
        return workDays != null ? workDays.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return workDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused row already carries its ViewHolder in its tag, so the findViewById lookups
        // happen only once for each inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_days, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_work_days_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.item_work_days_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WorkDays day = workDays.get(position);
        holder.nameView.setText(day.getName());
        // INVISIBLE rather than GONE keeps the check mark's space in the row, so the name does not
        // move when a day is toggled.
        holder.checkView.setVisibility(day.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on every bind so that a recycled row toggles the entry now at
        // its position, not the entry it showed when it was first inflated.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day.setSelected(!day.isSelected());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
