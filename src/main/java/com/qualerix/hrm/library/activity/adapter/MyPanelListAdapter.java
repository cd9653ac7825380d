package com.qualerix.hrm.library.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import sysu.zyb.panellistlibrary.PanelListLayout;
import unnamed.ScreenUtil;

/**
 * Binds a panel table: a fixed left column of row numbers (the head list) and the content list,
 * whose rows show the values of each map under the keys "1", "2", ... in column order. The two
 * lists scroll together, and checked content rows are highlighted.
 */
public class MyPanelListAdapter {

    private static final int ROW_HEIGHT_DP = 40;
    private static final int COLUMN_WIDTH_DP = 100;

    private Context context;
    private ListView lv_head;
    private ListView lv_content;
    private int contentResourceId;
    private List<Map<String, String>> contentList;

    /**
     * The list the user last touched. Only its scrolling moves the other list, so the follower's
     * own scroll callbacks do not move the leader back.
     */
    private ListView leader;

    public MyPanelListAdapter(Context context, PanelListLayout pl_root, ListView lv_head, ListView lv_content,
                              int contentResourceId, List<Map<String, String>> contentList) {
        this.context = context;
        this.lv_head = lv_head;
        this.lv_content = lv_content;
        this.contentResourceId = contentResourceId;
        this.contentList = contentList;
    }

    /**
     * Sets both adapters and links the scrolling of the two lists.
     */
    public void initAdapter() {
        lv_head.setAdapter(new HeadAdapter());
        lv_content.setAdapter(new ContentAdapter());
        lv_head.setOnScrollListener(new FollowScrollListener(lv_content));
        lv_content.setOnScrollListener(new FollowScrollListener(lv_head));
        View.OnTouchListener leaderMarker = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leader = (ListView) v;
                }
                return false;
            }
        };
        lv_head.setOnTouchListener(leaderMarker);
        lv_content.setOnTouchListener(leaderMarker);
    }

    /**
     * Number of columns: the largest key count of any row.
     */
    private int getColumnCount() {
        int count = 0;
        for (Map<String, String> row : contentList) {
            count = Math.max(count, row.size());
        }
        return count;
    }

    private TextView createCell(int widthDp) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cell.setTextColor(Color.parseColor("#333333"));
        cell.setLayoutParams(new LinearLayout.LayoutParams(
                widthDp > 0 ? ScreenUtil.dp2px(widthDp) : ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(ROW_HEIGHT_DP)));
        return cell;
    }

    /**
     * Left column: the 1-based row number of each content row.
     */
    private class HeadAdapter extends ArrayAdapter<Map<String, String>> {

        HeadAdapter() {
            super(context, 0, contentList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView != null ? (TextView) convertView : createCell(0);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(ROW_HEIGHT_DP)));
            cell.setText(String.valueOf(position + 1));
            return cell;
        }
    }

    /**
     * Content rows, inflated from contentResourceId and filled with one cell per column.
     */
    private class ContentAdapter extends ArrayAdapter<Map<String, String>> {

        private final int columnCount = getColumnCount();

        ContentAdapter() {
            super(context, contentResourceId, contentList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            if (convertView == null) {
                row = (LinearLayout) LayoutInflater.from(context).inflate(contentResourceId, parent, false);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.removeAllViews();
                for (int i = 0; i < columnCount; i++) {
                    row.addView(createCell(COLUMN_WIDTH_DP));
                }
            } else {
                row = (LinearLayout) convertView;
            }
            Map<String, String> data = getItem(position);
            for (int i = 0; i < columnCount; i++) {
                String value = data.get(String.valueOf(i + 1));
                ((TextView) row.getChildAt(i)).setText(value == null ? "" : value);
            }
            row.setBackgroundColor(lv_content.isItemChecked(position) ? Color.parseColor("#DCE8FF") : Color.WHITE);
            return row;
        }
    }

    /**
     * Moves the other list to the same first row and offset whenever this one scrolls.
     */
    private class FollowScrollListener implements AbsListView.OnScrollListener {

        private final ListView follower;

        FollowScrollListener(ListView follower) {
            this.follower = follower;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view != leader || view.getChildCount() == 0) {
                return;
            }
            follower.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
        }
    }
}
