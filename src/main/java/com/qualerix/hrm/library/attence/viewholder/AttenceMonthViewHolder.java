package com.qualerix.hrm.library.attence.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;

/**
 * Holder for one round month item of the month strip: the month number, its unit label and the
 * round background.
 */
public class AttenceMonthViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout item_li;
    public TextView item_month;
    public TextView month_tip;

    public AttenceMonthViewHolder(View itemView) {
        super(itemView);
        item_li = (LinearLayout) itemView.findViewById(R.id.item_li);
        item_month = (TextView) itemView.findViewById(R.id.item_month);
        month_tip = (TextView) itemView.findViewById(R.id.month_tip);
    }
}
