/*
 * Builds a vertical block of menu rows once, in the constructor, from a BannerGroup. build adds an
 * optional heading, then one fixed-height row per item with a 1px separator between rows. buildRow
 * lays out each row as icon, stretching title, then a note or a count badge, then an arrow. Each
 * row's click handler passes the item's index in the group's list, not its child index, to the
 * listener.
 */
package com.qualerix.weidiget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A white block of menu rows built from a BannerGroup: an optional heading, then one row per
 * item (icon, title, note or red count badge, arrow) with thin separators. A tap on a row reports
 * the item's position to the OnBannerClickListener.
 */
public class BannerLayout extends LinearLayout {

    /**
     * May be null; rows check it at click time.
     */
    private OnBannerClickListener listener;

    public BannerLayout(Context context, BannerGroup group, OnBannerClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        // The block sets its own params with a 10dp top margin.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(10);
        setLayoutParams(params);
        build(context, group);
    }

    /**
     * The int cast truncates: 15dp at density 1.5 gives 22, not 23.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void build(Context context, BannerGroup group) {
        // A null or empty title adds no heading.
        if (!TextUtils.isEmpty(group.getTitle())) {
            TextView heading = new TextView(context);
            heading.setText(group.getTitle());
            heading.setTextColor(Color.parseColor("#999999"));
            heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            heading.setPadding(dp(15), dp(8), dp(15), dp(8));
            addView(heading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        List<BannerItem> items = group.getItems();
        // A null list leaves only the heading.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // A line goes before every row but the first, so n items give n-1 lines, each indented
            // 15dp on the left.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#e5e5e5"));
                LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                lineParams.leftMargin = dp(15);
                addView(line, lineParams);
            }
            // Each row is 50dp high.
            addView(buildRow(context, items.get(i), i), new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        }
    }

    private View buildRow(Context context, BannerItem item, final int position) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(15), 0, dp(15), 0);

        // A resource id of 0 means no icon, so the title starts at the row's padding.
        if (item.getIconRes() != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIconRes());
            LayoutParams iconParams = new LayoutParams(dp(22), dp(22));
            iconParams.rightMargin = dp(12);
            row.addView(icon, iconParams);
        }

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 makes the title take the leftover space, pushing the note or badge
        // and the arrow to the right end.
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // The note wins: the badge shows only for an empty note and a count above 0.
        if (!TextUtils.isEmpty(item.getNote())) {
            TextView note = new TextView(context);
            note.setText(item.getNote());
            note.setTextColor(Color.parseColor("#999999"));
            note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            note.setSingleLine(true);
            LayoutParams noteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            noteParams.rightMargin = dp(8);
            row.addView(note, noteParams);
        } else if (item.getCount() > 0) {
            TextView badge = new TextView(context);
            // For example 7 shows "7" and 150 shows "99+".
            badge.setText(item.getCount() > 99 ? "99+" : String.valueOf(item.getCount()));
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(18));
            badge.setPadding(dp(5), 0, dp(5), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#f5483b"));
            // The corner radius is half the 18dp height, so a one-digit badge looks round and
            // longer text becomes a pill.
            background.setCornerRadius(dp(9));
            badge.setBackgroundDrawable(background);
            LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18));
            badgeParams.rightMargin = dp(8);
            row.addView(badge, badgeParams);
        }

        // An arrow resource of 0 adds no arrow.
        if (item.getArrowRes() != 0) {
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(item.getArrowRes());
            row.addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(position);
                }
            }
        });
        return row;
    }

    /**
     * position is the item's index in the group's items list.
     */
    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }
}
