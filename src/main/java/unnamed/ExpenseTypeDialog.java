/*
 * Inflates a list layout in onCreate, sizes the window to the full screen width and the screen
 * height minus topSpaceDp + 20 dp, and anchors it at the bottom. The inner adapter reads
 * expenseTypes and selectedIndex straight from the dialog's fields, so a new list or selection
 * only needs a notifyDataSetChanged to show. A row tap first stores its position as selectedIndex,
 * then calls the callback and dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.ExpensesTypeModel;
import com.qualerix.hrm.R;

import java.util.List;

/**
 * Bottom-anchored list of expense types with the current type marked. Tapping a row closes the
 * dialog and gives its position to the callback. The list can be replaced while the dialog is open
 * (types that arrive late).
 */
public class ExpenseTypeDialog extends Dialog {

    private final Context context;
    private List<ExpensesTypeModel> expenseTypes;
    /**
     * Position that gets the check icon; it is not checked against the list size, so a value
     * outside 0..size-1 (such as -1) simply marks no row.
     */
    private int selectedIndex;
    private final int topSpaceDp;
    private Callback callback;
    /**
     * Stays null until onCreate has run; updateData uses it as the sign that the views exist.
     */
    private TypeAdapter adapter;
    /**
     * Shown instead of the list when there are no types; assigned in onCreate.
     */
    private LinearLayout emptyView;

    /**
     * @param selectedIndex zero-based position of the marked type
     * @param topSpaceDp    space in dp left free above the dialog (20 dp more are added)
     */
    public ExpenseTypeDialog(Context context, int themeResId, List<ExpensesTypeModel> expenseTypes,
                             int selectedIndex, int topSpaceDp) {
        // The theme id is passed on unchanged, so its window background and animations apply to
        // this bottom sheet.
        super(context, themeResId);
        this.context = context;
        this.expenseTypes = expenseTypes;
        this.selectedIndex = selectedIndex;
        this.topSpaceDp = topSpaceDp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_redio_list, null, false);
        setContentView(rootView);
        ListView listView = (ListView) rootView.findViewById(R.id.type_select_listview);
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_data_tip_layout);
        adapter = new TypeAdapter();
        listView.setAdapter(adapter);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.getDisplaywidthPixels();
        // The 20 dp are always added to topSpaceDp; e.g. topSpaceDp 40 leaves 60 dp of screen free
        // above the dialog.
        params.height = DensityUtil.getDisplayheightPixels() - DensityUtil.dip2px(topSpaceDp + 20);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);
        // Run after the adapter is set, so a list that was null or empty from the start shows the
        // empty tip at once.
        updateEmptyView();
    }

    /**
     * Shows a new list of types; call it after the dialog has been shown.
     */
    public void updateData(List<ExpensesTypeModel> expenseTypes) {
        this.expenseTypes = expenseTypes;
        // Before onCreate the new list is only stored; onCreate reads it later, so emptyView,
        // still null then, is never touched.
        if (adapter != null) {
            updateEmptyView();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        boolean empty = expenseTypes == null || expenseTypes.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void callBack(int index);
    }

    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getItem and getView are never asked for a
            // position in it.
            return expenseTypes == null ? 0 : expenseTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return expenseTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_leave_type, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.item_leave_type_name);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.item_leave_type_select_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ExpensesTypeModel type = expenseTypes.get(position);
            holder.nameView.setText(type.getName() == null ? "" : type.getName());
            // Visibility is set on every bind, so a recycled row that once carried the icon loses
            // it again.
            holder.selectIcon.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            // The click listener is replaced on each bind, so a recycled row reports the position
            // it shows now, not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept before the callback runs, so the dialog still marks this row if the
                    // same instance is shown again.
                    selectedIndex = position;
                    if (callback != null) {
                        callback.callBack(position);
                    }
                    dismiss();
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView nameView;
        ImageView selectIcon;
    }
}
