/*
 * Extends ListView with a pull-down header and a pull-up footer, driven by its own touch handling.
 * While the finger moves, onTouchEvent grows the header's height when the list is at its top, or
 * the footer's bottom padding when the last row shows. On release, it starts a refresh or a load
 * if the pull passed its threshold. A Scroller then animates the header or footer back, and
 * computeScroll applies it frame by frame. pullRefreshing and pullLoading stay set until the
 * screen calls stopRefresh or stopLoadMore; the footer row is added only on the first setAdapter
 * call.
 */
package com.qualerix.weidiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * List with pull-down-to-refresh and pull-up-to-load-more. The refresh header is the list's
 * first header row, so adapter positions in item callbacks are shifted by one (plus any headers
 * added later). The screen is told through an XListViewListener and ends the indicators with
 * stopRefresh / stopLoadMore; setNoMoreData(true) turns the footer into an end-of-list note.
 */
public class DsbListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Tells computeScroll whether the Scroller's Y is a header height or a footer bottom margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    /**
     * Length of the snap-back animation in milliseconds.
     */
    private static final int SCROLL_DURATION = 400;
    /** Pull distance (dp) past which releasing the footer starts loading. */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;
    /** Finger movement is damped so the header follows at this fraction. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Shared by header and footer: READY means releasing now would trigger, WORKING means a
     * refresh or load is running.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_WORKING = 2;

    /**
     * -1 marks that no move is being tracked; it is reset after each gesture ends.
     */
    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    /**
     * init registers the list as its own scroll listener, so a screen's listener is stored here
     * and every callback is forwarded to it.
     */
    private OnScrollListener userScrollListener;
    private XListViewListener listViewListener;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    /**
     * The header's full open height in pixels (60dp), which is also the pull distance past which
     * release starts a refresh.
     */
    private int headerHeight;
    private int headerState = STATE_NORMAL;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private int footerState = STATE_NORMAL;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean noMoreData = false;
    private boolean showFoot = true;
    /**
     * Guards against adding the footer twice when setAdapter is called again.
     */
    private boolean footerAdded = false;

    /**
     * Row count including header and footer rows, so mTotalItemCount - 1 is the footer's position;
     * onScroll and setmTotalItemCount refresh it.
     */
    private int mTotalItemCount;

    public DsbListView(Context context) {
        super(context);
        init(context);
    }

    public DsbListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DsbListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // super is called directly because the overridden setOnScrollListener only stores the
        // screen's listener.
        super.setOnScrollListener(this);

        headerHeight = dp(60);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerView.addView(headerProgress);
        headerText = createText(context);
        headerView.addView(headerText);
        // A list measures a row of height 0 to its content: the header's height is set inside a holder row.
        LinearLayout headerHolder = new LinearLayout(context);
        // The header starts at height 0, hidden, and pulling changes this LayoutParams height.
        headerHolder.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable row with no data, before any adapter, so it is always position
        // 0.
        addHeaderView(headerHolder, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footerView.addView(footerProgress);
        footerText = createText(context);
        footerView.addView(footerText);
        // Tapping the footer starts the same load as pulling it up, with the same guards.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Fills in the initial texts; without this calls the text views would stay empty until the
        // first pull.
        updateHeaderState(STATE_NORMAL);
        updateFooterState(STATE_NORMAL);
    }

    private TextView createText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setPadding(dp(8), 0, 0, 0);
        return text;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer must be in place before the adapter, so the list wraps both.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
            // Visibility has to be reapplied here because setPullLoadEnable and setIshowFoot may
            // have run before the footer was added.
            footerView.setVisibility(enablePullLoad && showFoot ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
        // Reads the new row count right away, so the footer checks in onTouchEvent work before the
        // first onScroll.
        setmTotalItemCount();
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Collapses the header immediately, without animation, even if it is open.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        footerView.setVisibility(enable && showFoot ? VISIBLE : GONE);
        if (enable) {
            // Re-enabling also clears a pending load flag, so the next pull can start a load even
            // if stopLoadMore was never called.
            pullLoading = false;
            updateFooterState(STATE_NORMAL);
        }
    }

    /** Shows or hides the load-more footer row. */
    public void setIshowFoot(boolean show) {
        showFoot = show;
        footerView.setVisibility(enablePullLoad && show ? VISIBLE : GONE);
    }

    /** true: the footer says there is nothing more and pulling up no longer loads. */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // A running load stays WORKING only when noMoreData is false. For example, WORKING with
        // noMoreData true becomes NORMAL, and the footer then shows the end-of-list text.
        updateFooterState(footerState == STATE_WORKING && !noMoreData ? STATE_WORKING : STATE_NORMAL);
    }

    /** Re-reads the number of rows (headers and footer included) after the data changed. */
    public void setmTotalItemCount() {
        ListAdapter adapter = getAdapter();
        mTotalItemCount = adapter == null ? 0 : adapter.getCount();
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running, so extra calls are harmless.
        if (pullRefreshing) {
            pullRefreshing = false;
            updateHeaderState(STATE_NORMAL);
            // Runs after pullRefreshing is cleared, so the header animates back to 0 instead of to
            // its open height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            updateFooterState(STATE_NORMAL);
        }
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list itself stays the registered listener; this only swaps the listener calls are
        // forwarded to.
        userScrollListener = listener;
    }

    private void updateHeaderState(int state) {
        headerState = state;
        headerProgress.setVisibility(state == STATE_WORKING ? VISIBLE : GONE);
        switch (state) {
            case STATE_READY:
                headerText.setText("松开刷新数据");
                break;
            case STATE_WORKING:
                headerText.setText("正在加载...");
                break;
            default:
                headerText.setText("下拉刷新");
                break;
        }
    }

    private void updateFooterState(int state) {
        footerState = state;
        footerProgress.setVisibility(state == STATE_WORKING ? VISIBLE : GONE);
        // The end-of-list text overrides every state's text, while the progress bar still follows
        // the state.
        if (noMoreData) {
            footerText.setText("没有更多数据了");
            return;
        }
        switch (state) {
            case STATE_READY:
                footerText.setText("松开载入更多");
                break;
            case STATE_WORKING:
                footerText.setText("正在加载...");
                break;
            default:
                footerText.setText("查看更多");
                break;
        }
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams() == null ? 0 : headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Negative heights from upward moves are clamped, so the header closes at 0.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private void updateHeaderHeight(float delta) {
        // Example at density 1 (headerHeight 60): height 40 plus delta 30 gives 70, which is over
        // 60, so the state becomes READY.
        setHeaderHeight((int) delta + getHeaderHeight());
        if (enablePullRefresh && !pullRefreshing) {
            updateHeaderState(getHeaderHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to its top row while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, only a header pulled further than its size is pushed back.
        if (pullRefreshing && height <= headerHeight) {
            // A header at or below its open height during a refresh is left where it is.
            return;
        }
        int finalHeight = pullRefreshing ? headerHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        // The Scroller interpolates from the current height to the target; computeScroll applies
        // each step.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int getFooterBottomMargin() {
        // The footer's pull is stored as bottom padding above its base 12dp, so this returns only
        // the extra amount.
        return footerView.getPaddingBottom() - dp(12);
    }

    private void setFooterBottomMargin(int margin) {
        footerView.setPadding(0, dp(12), 0, dp(12) + Math.max(0, margin));
    }

    private void updateFooterHeight(float delta) {
        int margin = getFooterBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading && !noMoreData) {
            // Example at density 2: the threshold is 100px, so a margin of 120 is READY and one of
            // 80 is NORMAL.
            updateFooterState(margin > dp(PULL_LOAD_MORE_DELTA_DP) ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(margin);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Only one load at a time: further pulls or taps are ignored until stopLoadMore or
        // setPullLoadEnable(true).
        if (!enablePullLoad || pullLoading || noMoreData) {
            return;
        }
        pullLoading = true;
        updateFooterState(STATE_WORKING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN never reached this method, so the first move does not jump
        // from a stale position.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used so the list's own scrolling does not distort the finger
                // delta.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header takes priority: it reacts at the top when it is already open or when
                // the finger moves down.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Damped by 1.8; for example, a 90px finger move grows the header by 50px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && footerAdded && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // Reached when the footer row is the last visible one; the sign is flipped so
                    // an upward move grows the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Up, cancel and any other action end the gesture: the thresholds are checked once and
            // the views snap back.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Starts a refresh only once per pull and only past the header's open height.
                    if (enablePullRefresh && !pullRefreshing && getHeaderHeight() > headerHeight) {
                        pullRefreshing = true;
                        updateHeaderState(STATE_WORKING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    // Animates to the open height if a refresh just started, else closes the
                    // header.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // Releasing more than 50dp past the footer starts a load, with startLoadMore's
                    // guards.
                    if (getFooterBottomMargin() > dp(PULL_LOAD_MORE_DELTA_DP)) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event is still passed on, so normal list scrolling continues during pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its current Y and asks for another frame.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                setHeaderHeight(scroller.getCurrY());
            } else {
                setFooterBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount here includes header and footer rows, matching setmTotalItemCount.
        mTotalItemCount = totalItemCount;
        if (listViewListener != null) {
            // Called on every scroll callback, not only when the first row changes.
            listViewListener.onShowTopView(firstVisibleItem);
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * onRefresh: the header was pulled down and released; onLoadMore: the footer was pulled up
     * or tapped; onShowTopView: the first visible row changed while scrolling (its position).
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();

        void onShowTopView(int firstVisiblePosition);
    }

    /** Same callbacks as XListViewListener, under the name some screens use. */
    public interface OnXListViewListener extends XListViewListener {
    }

    /** Same callbacks as XListViewListener, under the name some screens use. */
    public interface ListViewListener extends XListViewListener {
    }
}
