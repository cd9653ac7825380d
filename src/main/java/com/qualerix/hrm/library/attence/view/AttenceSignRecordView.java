/*
 * Builds a vertical list of child views from grouped sign records. setData clears the old content,
 * then adds one padded block per non-empty group, filled by createRecord, with a thin line from
 * createDivider after it. Each record becomes a title line with its sign label and time and, when
 * an address is present, a smaller grey line with that address. Nothing is reused between calls,
 * so each setData call rebuilds every row.
 */
package com.qualerix.hrm.library.attence.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.attence.bean.Records;

import java.util.List;

import unnamed.ScreenUtil;

/**
 * Today's sign records under the sign button. Each sign period is one block; each record shows
 * whether it was a sign-in or sign-out, its time and the place it was made.
 */
public class AttenceSignRecordView extends LinearLayout {

    /**
     * Context kept from the constructor to build the child views in setData and its helpers.
     */
    private Context mContext;

    public AttenceSignRecordView(Context context) {
        // Passes null attributes so both constructors share one setup: vertical orientation and
        // equal side padding.
        this(context, null);
    }

    public AttenceSignRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        int padding = ScreenUtil.dp2px(15);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Replaces the shown records. Null groups and null records are skipped.
     */
    public void setData(List<List<Records.DataBean.RecordsBean>> history) {
        // Old rows are removed before the null check, so a null history leaves the view empty
        // instead of showing stale records.
        removeAllViews();
        if (history == null) {
            return;
        }
        for (List<Records.DataBean.RecordsBean> group : history) {
            // Empty groups are skipped as well as null ones, so no empty block and no lone divider
            // are added.
            if (group == null || group.size() == 0) {
                continue;
            }
            LinearLayout block = new LinearLayout(mContext);
            block.setOrientation(VERTICAL);
            block.setPadding(0, ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
            for (Records.DataBean.RecordsBean record : group) {
                if (record != null) {
                    block.addView(createRecord(record));
                }
            }
            addView(block, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // A divider follows every block, the last one included.
            addView(createDivider());
        }
    }

    private View createRecord(Records.DataBean.RecordsBean record) {
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(VERTICAL);
        item.setPadding(0, ScreenUtil.dp2px(4), 0, ScreenUtil.dp2px(4));

        TextView title = new TextView(mContext);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#333333"));
        // Same parity rule as the sign button: an odd state is a sign-in.
        String label = record.getSignType() % 2 == 1 ? "上班签到" : "下班签退";
        // With no time the title is the label followed by two spaces; for example, signType 3
        // gives remainder 1 and the sign-in label, and 2 gives 0 and the sign-out label.
        title.setText(label + "  " + (TextUtils.isEmpty(record.getSignTime()) ? "" : record.getSignTime()));
        item.addView(title);

        // The address line is added only for a non-empty address, so such a record shows a single
        // line.
        if (!TextUtils.isEmpty(record.getAddress())) {
            TextView address = new TextView(mContext);
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            address.setTextColor(Color.parseColor("#999999"));
            address.setText(record.getAddress());
            item.addView(address);
        }
        return item;
    }

    private View createDivider() {
        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The height is 1 raw pixel and is not passed through dp2px like the paddings are.
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return line;
    }
}
