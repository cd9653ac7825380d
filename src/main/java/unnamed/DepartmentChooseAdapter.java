package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.attence.bean.DepartMentChooseModel;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * A-Z list of departments for an attendance rule. Each letter group starts with its letter; rows
 * show the name, the head count and a check mark. Departments already under another rule are
 * disabled (greyed, not tappable). After each tap the listener learns whether every enabled
 * department is now checked.
 */
public class DepartmentChooseAdapter extends BaseAdapter implements SectionIndexer {

    private List<DepartMentChooseModel> departments;
    private final Context context;
    private OnChooseListener listener;

    public DepartmentChooseAdapter(List<DepartMentChooseModel> departments, Context context) {
        this.departments = departments;
        this.context = context;
    }

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Shows another list (kept by reference); call notifyDataSetChanged afterwards.
     */
    public void updateData(List<DepartMentChooseModel> departments) {
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_department_choose, parent, false);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.item_department_choose_catalog);
            holder.name = (TextView) convertView.findViewById(R.id.item_department_choose_name);
            holder.count = (TextView) convertView.findViewById(R.id.item_department_choose_count);
            holder.check = (ImageView) convertView.findViewById(R.id.item_department_choose_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DepartMentChooseModel department = departments.get(position);

        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(department.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(department.getDepartment());
        holder.count.setText(department.getEmployeeNum() == null ? "" : department.getEmployeeNum() + "人");
        holder.check.setImageResource(department.isChecked() ? R.mipmap.icon_has_choosed : R.mipmap.icon_not_choose);

        boolean enabled = department.isEnabled();
        holder.name.setEnabled(enabled);
        holder.count.setEnabled(enabled);
        holder.check.setAlpha(enabled ? 1f : 0.4f);
        if (enabled) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    department.setChecked(!department.isChecked());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.chooseListener(allEnabledChecked());
                    }
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * True when there is at least one enabled department and all of them are checked.
     */
    private boolean allEnabledChecked() {
        boolean hasEnabled = false;
        for (DepartMentChooseModel department : departments) {
            if (department.isEnabled()) {
                hasEnabled = true;
                if (!department.isChecked()) {
                    return false;
                }
            }
        }
        return hasEnabled;
    }

    /**
     * Char code of the row's sort letter, '#' when it has none.
     */
    @Override
    public int getSectionForPosition(int position) {
        String letters = departments.get(position).getSortLetters();
        return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
    }

    /**
     * First row whose sort letter (upper-cased) is the given char code, -1 when there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = departments.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Told after each tap whether every selectable department is checked.
     */
    public interface OnChooseListener {
        void chooseListener(boolean hasAllChecked);
    }

    private static class ViewHolder {
        TextView catalog;
        TextView name;
        TextView count;
        ImageView check;
    }
}
