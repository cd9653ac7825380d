/*
 * Builds, in code, a titled block of office entries laid out in rows of COLUMNS equal-width cells,
 * and forwards taps as positions. The constructors call initView, which adds the title and then
 * walks NAMES, opening a new horizontal row every COLUMNS entries and filling it with cells from
 * createItem. Each cell captures its own position and reads the listener field only when tapped,
 * so setOnItemListening may be called after construction; a tap before that does nothing.
 */
package com.qualerix.hrm.library.applicatoin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;

import unnamed.ScreenUtil;

/**
 * Block of the office applications on the work home page, four entries per row. A tap reports the
 * entry's 0-based position: work report, leave, reimbursement, task, announcement, attendance,
 * payslip and approval, in that order.
 */
public class WorkApplicationView extends LinearLayout {

    private static final int COLUMNS = 4;

    /**
     * NAMES and ICONS are read with the same index, so both arrays need the same length and order;
     * the position reported to the listener is that index.
     */
    private static final String[] NAMES = {"工作汇报", "请假", "报销", "任务", "公告", "考勤", "工资条", "审批"};

    private static final int[] ICONS = {R.mipmap.application_work_report, R.mipmap.leave_img, R.mipmap.r_eimbursement,
            R.mipmap.application_application_task, R.mipmap.com_advert_img, R.mipmap.application_kaoqing,
            R.mipmap.wagestrip, R.mipmap.application_approval};

    private ApplicationWorkItemListener listener;

    public WorkApplicationView(Context context) {
        this(context, null);
    }

    public WorkApplicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        initView(context);
    }

    private void initView(Context context) {
        TextView title = new TextView(context);
        title.setText("办公应用");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.parseColor("#333333"));
        int padding = ScreenUtil.dp2px(12);
        title.setPadding(padding, padding, padding, 0);
        addView(title);

        LinearLayout row = null;
        for (int i = 0; i < NAMES.length; i++) {
            // A new row starts at i equal to 0, 4 and 8; row is assigned at i 0 before its first
            // use, and an empty NAMES would skip the loop entirely.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Zero width with weight 1 gives every cell the same share of the row's width.
            row.addView(createItem(context, i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row with empty cells so its entries keep the column width.
        int rest = NAMES.length % COLUMNS;
        // With eight entries and four columns, rest is 0 and nothing is added; a ninth entry would
        // make rest 1 and add three filler cells 1px high.
        if (rest != 0) {
            for (int i = rest; i < COLUMNS; i++) {
                row.addView(new View(context), new LayoutParams(0, 1, 1));
            }
        }
    }

    private View createItem(Context context, final int position) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtil.dp2px(12);
        item.setPadding(0, padding, 0, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(ICONS[position]);
        int size = ScreenUtil.dp2px(40);
        item.addView(icon, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(NAMES[position]);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        name.setTextColor(Color.parseColor("#666666"));
        name.setGravity(Gravity.CENTER);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = ScreenUtil.dp2px(6);
        item.addView(name, nameParams);

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index captured when this cell was built.
                    listener.OnItemClickListening(position);
                }
            }
        });
        return item;
    }

    public void setOnItemListening(ApplicationWorkItemListener listener) {
        // A later call replaces the earlier listener, and passing null turns taps off.
        this.listener = listener;
    }

    /**
     * Receives the 0-based position of the tapped entry.
     */
    public interface ApplicationWorkItemListener {
        void OnItemClickListening(int position);
    }
}
