/*
 * Draws the monthly attendance table entirely in code. initView puts a fixed-width column inside a
 * horizontal scroller: a header row, then a SwipeRefreshLayout wrapping a ListView. createRow
 * builds both the header and every data row from the same widths, so the columns line up. Rows
 * arrive through setData into RowAdapter. A loading flag, raised when a refresh or load-more
 * starts and lowered by loadOver, drives the spinner and the footer and blocks repeat load-more
 * requests.
 */
package com.qualerix.hrm.library.weiget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.hrm.library.bean.MonthCountListChildBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtil;

/**
 * Monthly attendance table: a fixed header row and one row per member, scrolling sideways as a
 * whole. Pulling down asks INoticeMessage for a fresh first page; reaching the last row asks
 * ILoadMoreData for the next page, once until setData or loadOver answers.
 */
public class ReportFormWeight extends LinearLayout {

    /**
     * TITLES, WIDTHS and the values array in RowAdapter.getView are matched by index and must keep
     * the same length, 13. A row has one cell per width, so an extra title or value reaches a
     * missing child and throws.
     */
    private static final String[] TITLES = {"序号", "姓名", "部门", "工号", "应出勤(天)", "实出勤(天)", "请假(天)",
            "外勤(天)", "出差(天)", "外出(小时)", "迟到(小时)", "早退(小时)", "工作时长"};
    /**
     * Column widths in dp, one per title.
     */
    private static final int[] WIDTHS = {50, 80, 100, 80, 80, 80, 70, 70, 70, 80, 80, 80, 80};

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView footer;
    private RowAdapter adapter;

    private boolean loading = false;
    private ILoadMoreData iLoadMoreData;
    private INoticeMessage iNoticeMessage;

    public ReportFormWeight(Context context) {
        this(context, null);
    }

    public ReportFormWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        // Sums the dp widths, 50+80+100+80+80+80+70+70+70+80+80+80+80 = 1000 dp, converted column
        // by column; the sum becomes the table's fixed width inside the scroller.
        int tableWidth = 0;
        for (int w : WIDTHS) {
            tableWidth += ScreenUtil.dp2px(w);
        }

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setFillViewport(true);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout table = new LinearLayout(context);
        table.setOrientation(VERTICAL);
        scrollView.addView(table, new HorizontalScrollView.LayoutParams(tableWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        // The header comes from createRow like the data rows, so it shares their column widths. It
        // sits outside the ListView, so it stays in place while the rows scroll vertically.
        LinearLayout header = createRow(context);
        header.setBackgroundColor(Color.parseColor("#F2F4F8"));
        for (int i = 0; i < TITLES.length; i++) {
            ((TextView) header.getChildAt(i)).setText(TITLES[i]);
        }
        table.addView(header);

        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loading is raised so a load-more cannot start during the refresh; the refresh
                // itself does not check loading. With no listener there is nobody to answer, so
                // the spinner is stopped at once.
                if (iNoticeMessage != null) {
                    loading = true;
                    iNoticeMessage.noticeMessage();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        table.addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        listView = new ListView(context);
        listView.setDividerHeight(1);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, ScreenUtil.dp2px(10), 0, ScreenUtil.dp2px(10));
        footer.setText("加载中...");
        footer.setVisibility(GONE);
        listView.addFooterView(footer, null, false);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked once per gesture, when the list comes to rest. The footer is the last
                // item, so its position being visible means the last row is on screen.
                if (scrollState == SCROLL_STATE_IDLE && !loading && adapter.getCount() > 0
                        && view.getLastVisiblePosition() >= view.getCount() - 1 && iLoadMoreData != null) {
                    // Raised before calling out, so a second idle stop at the bottom cannot ask
                    // for the same page again; only loadOver clears it. adapter.getCount() > 0
                    // keeps an empty table from asking. Example: 20 rows plus the footer make 21
                    // items, so the check fires once position 20 is visible.
                    loading = true;
                    footer.setVisibility(VISIBLE);
                    iLoadMoreData.loadMoreData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        refreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        for (int w : WIDTHS) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setPadding(0, ScreenUtil.dp2px(10), 0, ScreenUtil.dp2px(10));
            row.addView(cell, new LayoutParams(ScreenUtil.dp2px(w), LayoutParams.WRAP_CONTENT));
        }
        return row;
    }

    /**
     * Shows a page of rows.
     *
     * @param isLoadMore true to append the rows to those shown, false to replace them
     */
    public void setData(List<MonthCountListChildBean> data, boolean isLoadMore) {
        // An append keeps the scroll position; a replace also jumps back to the first row.
        if (isLoadMore) {
            adapter.addData(data);
        } else {
            adapter.setData(data);
            listView.setSelection(0);
        }
        // Both paths end the pending refresh or load-more, so a caller that answers with data
        // needs no separate loadOver call.
        loadOver();
    }

    /**
     * Ends the running refresh or load-more, so the next one can start.
     */
    public void loadOver() {
        // Also the answer to a failed or empty request. Without it, loading stays true and no
        // later load-more starts.
        loading = false;
        refreshLayout.setRefreshing(false);
        footer.setVisibility(GONE);
    }

    public void setiLoadMoreData(ILoadMoreData iLoadMoreData) {
        this.iLoadMoreData = iLoadMoreData;
    }

    public void setNoticeMessage(INoticeMessage iNoticeMessage) {
        this.iNoticeMessage = iNoticeMessage;
    }

    private class RowAdapter extends BaseAdapter {
        private List<MonthCountListChildBean> rows = new ArrayList<>();

        void setData(List<MonthCountListChildBean> data) {
            // Copies the given rows into a new list, so the adapter never holds the caller's list.
            rows = new ArrayList<>();
            addData(data);
        }

        void addData(List<MonthCountListChildBean> data) {
            // A null page adds nothing but still refreshes the list.
            if (data != null) {
                rows.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already has its thirteen cells and their widths, so only the texts
            // are set.
            LinearLayout row = convertView != null ? (LinearLayout) convertView : createRow(getContext());
            MonthCountListChildBean bean = rows.get(position);
            String[] values = {String.valueOf(bean.getNo()), bean.getName(), bean.getDeptName(), bean.getUserNo(),
                    bean.getNeedDay(), bean.getActualDay(), bean.getLeaveDay(), bean.getOutsideDay(), bean.getTripDay(),
                    bean.getOutsideHour(), bean.getLateHour(), bean.getEarlyHour(), bean.getWorkTime()};
            // A null field becomes an empty string, so a recycled row does not keep text from the
            // member it showed before.
            for (int i = 0; i < values.length; i++) {
                ((TextView) row.getChildAt(i)).setText(values[i] == null ? "" : values[i]);
            }
            return row;
        }
    }

    /**
     * Asked for the next page when the last row comes into view.
     */
    public interface ILoadMoreData {
        void loadMoreData();
    }

    /**
     * Asked for a fresh first page when the table is pulled down.
     */
    public interface INoticeMessage {
        void noticeMessage();
    }
}
