/*
 * Bottom-anchored dialog that lists leave types and marks the selected one. Tapping a row reports
 * its zero-based position through Callback and closes the dialog. An empty-data layout shows in
 * place of the list when there are no types. The context must be an Activity, because the dialog
 * reads the screen size and window frame from it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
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

import com.qualerix.dianshangbao.oawork.model.LeavaTypeModel;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveTypeDialog extends Dialog {

    private Context context;
    private ListView listView;
    private View rootView;
    private Callback callback;
    private List<LeavaTypeModel> leaveTypes = new ArrayList<LeavaTypeModel>();
    private LeaveTypeAdapter adapter;
    /**
     * One-based: 0 marks no row, and a value n marks row n - 1.
     */
    private int selectedIndex = 0;
    /**
     * The two-argument constructor leaves this at 0, so the dialog height is the screen height
     * minus dp2px(20).
     */
    private int maxHeightDp = 0;
    private Rect visibleFrame = new Rect();
    private LinearLayout emptyView;


    public LeaveTypeDialog(Context context, int themeResId, List<LeavaTypeModel> leaveTypes, int selectedIndex, int maxHeightDp) {
        super(context, themeResId);
        this.context = context;
        this.leaveTypes = leaveTypes;
        this.selectedIndex = selectedIndex;
        this.maxHeightDp = maxHeightDp;
    }

    public LeaveTypeDialog(Context context, List<LeavaTypeModel> leaveTypes, int selectedIndex) {
        super(context);
        this.leaveTypes = leaveTypes;
        this.context = context;
        this.selectedIndex = selectedIndex;
    }


    /**
     * The content view must be set before initViews looks up its children, and updateEmptyView
     * runs last because it needs emptyView from initViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_redio_list, null, false);
        setContentView(rootView);
        initViews(rootView);
        Window window = getWindow();
        setCanceledOnTouchOutside(true);
        // This cast throws ClassCastException when the dialog is built with a non-Activity
        // context.
        int screenHeight = StringJoinUtil.getScreenHeightPixelsByDisplay((Activity) context);
        int screenWidth = StringJoinUtil.getScreenWidthPixelsByDisplay((Activity) context);

        WindowManager.LayoutParams wl = window.getAttributes();
        getWindow().setLayout(1024, 1024);
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // The dialog spans the full screen width.
        wl.width = screenWidth;
        StringJoinUtil.dp2px(maxHeightDp);
        visibleFrame.height();
        // leave maxHeightDp + 20 dp free above the dialog
        wl.height = screenHeight - StringJoinUtil.dp2px(maxHeightDp + 20);
        wl.horizontalMargin = 0;
        // With bottom gravity, the free space computed above lies at the top of the screen.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(wl);
        updateEmptyView();
    }


    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.type_select_listview);
        adapter = new LeaveTypeAdapter();
        listView.setAdapter(adapter);
        emptyView = (LinearLayout) view.findViewById(R.id.no_data_tip_layout);
    }

    /**
     * Only valid after onCreate, since emptyView and adapter are null before then.
     */
    public void updateData(List<LeavaTypeModel> leaveTypes) {
        this.leaveTypes = leaveTypes;
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    /**
     * A null list or an empty list both show the empty-data layout.
     */
    private void updateEmptyView() {
        if (leaveTypes == null || leaveTypes.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public static interface Callback {

        public void callBack(int index);

    }

    private class LeaveTypeAdapter extends BaseAdapter {


        @Override
        public int getCount() {

            // A null list counts as no rows, so the adapter stays valid after updateData(null).
            return leaveTypes == null ? 0 : leaveTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return leaveTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            View view = convertview;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_leave_type, null);
                holder = new ViewHolder(view);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (leaveTypes.get(position).getName() != null) {
                holder.nameView.setText(leaveTypes.get(position).getName());

            }
            // For example, selectedIndex 3 shows the tick on position 2 and hides it on every
            // other row.
            if ((selectedIndex - 1) == position) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            // The listener is reattached on every bind because rows are recycled, so it must
            // capture the current position. selectedIndex is only updated when a callback exists,
            // and it is then set to the one-based position.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        selectedIndex = position + 1;
                        callback.callBack(position);
                    }
                    // The dialog closes on every tap, whether or not a callback is set.
                    LeaveTypeDialog.this.dismiss();
                }
            });

            return view;
        }

        class ViewHolder {
            public TextView nameView;
            public ImageView selectIcon;

            public ViewHolder(View view) {

                nameView = (TextView) view.findViewById(R.id.item_leave_type_name);
                selectIcon = (ImageView) view.findViewById(R.id.item_leave_type_select_state);
            }
        }
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Without a callback, a tap only closes the dialog and the tick stays where it was.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
