/*
 * Shows a horizontal strip of month entries in a RecyclerView. An AttenceMonthAdapter supplies the
 * items, and item clicks are relayed to an outside listener. setData gives the list to the adapter
 * and then scrolls relative to the last position it moved to, which is kept in curPos. setDatas
 * instead jumps so that a chosen item sits at the leading edge. Clicking an item reports the click
 * and scrolls that item toward the middle, using the strip width measured once and cached.
 */
package com.qualerix.hrm.library.attence.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.attence.adapter.AttenceMonthAdapter;
import com.qualerix.hrm.library.attence.bean.AttenceMonthBean;

import java.util.List;

import unnamed.LinearSpacingDecoration;
import unnamed.LogUtils;
import unnamed.ScreenUtil;

public class AttenceMonthView extends LinearLayout implements AttenceMonthAdapter.OnItemClickListener {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private AttenceMonthAdapter adapter;
    private TextView month_text;
    private int scrllViewWidth = 0;
    private int scrollViewMiddle = 0;
    private boolean mShouldScroll;
    private int mToPosition;
    private int curPos=0;


    public AttenceMonthView(Context context) {
        super(context);
        initView(context);
    }

    public AttenceMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AttenceMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated without a parent, so the root's layout attributes in the XML are
        // ignored, and addView gives it this LinearLayout's default params.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.attencemonthview, null);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        month_text = (TextView) rootView.findViewById(R.id.month_text);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A 1 dp decoration is always added here. setSpacing adds another decoration on top of it
        // rather than replacing it.
        int horizontal = ScreenUtil.dp2px(1);
        int vertical = ScreenUtil.dp2px(1);
        mRecyclerView.addItemDecoration(new LinearSpacingDecoration(horizontal, vertical));
        adapter = new AttenceMonthAdapter(mContext);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        addView(rootView);
    }

    /**
     * Each call adds one more decoration, so spacing adds up across calls. Every item except the
     * last gets spacing pixels on its right. For example, with 3 items and spacing 10, items 0 and
     * 1 get 10 px and item 2 gets none.
     */
    public void setSpacing(final int spacing) {
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int itemPosition = parent.getChildPosition(view);
                if (itemPosition != adapter.getItemCount() - 1) {
                    outRect.set(0, 0, spacing, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * pos is an adapter index. Passing true selects the rule that measures the scroll from the
     * first visible slots rather than from curPos.
     */
    public void setData(List<AttenceMonthBean> data, String currentMonth, int pos) {
        adapter.setData(data);
        moveToPositionByPos(pos, true);
    }
    public void setDatas(List<AttenceMonthBean> data, String currentMonth, int pos) {
        adapter.setData(data);
        // Jumps with no animation so that the item before pos sits at the leading edge.
        MoveToPositions(mLayoutManager, pos - 1);
    }

    private int getScrollViewMiddle() {
        // A width of 0, read before layout, is not cached, so a later call measures again. Once a
        // nonzero value is cached, later resizes are not picked up.
        if (scrollViewMiddle == 0) scrollViewMiddle = getScrollViewWidth() / 2;
        return scrollViewMiddle;
    }

    private int getScrollViewWidth() {
        if (scrllViewWidth == 0)
            scrllViewWidth = mRecyclerView.getRight() - mRecyclerView.getLeft();
        return scrllViewWidth;
    }

    private void moveToDistance(int pos) {
        // pos is one more than the adapter index, and the item must be attached, because
        // findViewByPosition returns null for views that are not laid out.
        View current_View = mLayoutManager.findViewByPosition(pos-1);

        int viewWidth = current_View.getWidth();
        // Centers the item on the strip. Example: a 1000 px strip has its middle at 500, so a 200
        // px item whose left edge is at 700 scrolls by 700 - 500 + 100 = 300 px.
        int scrollDistance = current_View.getLeft() - getScrollViewMiddle() + viewWidth / 2;
        LogUtils.logWarn("view_w", scrollDistance+"------------");
        mRecyclerView.scrollBy(scrollDistance, 0);
    }

    private void moveToPositionByPos(final int position, boolean linearSmooth) {
        // A zero delay still defers the work to a later message on the calling thread's looper,
        // after messages already queued, such as a pending layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int mPosition = position;
                final int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                View itemView = mLayoutManager.findViewByPosition(firstItem);
                // If nothing is laid out yet, no scroll happens and curPos keeps its old value.
                if (itemView != null) {
                    // Estimates how many items fit: the display width minus 5 dp per side, divided
                    // by the first visible item's width. Example: a 1080 px display with 5 dp = 15
                    // px and a 150 px item gives (1080 - 30) / 150 = 7.
                    final int disWidth = ScreenUtil.getDisplaywidthPixels() - ScreenUtil.dp2px(5) * 2;
                    int itemWidth = itemView.getWidth();
                    int visibleCount = disWidth / itemWidth;
                    // without a matching branch below, scroll by one item width
                    int scrollDistance = itemWidth;
                    if (mPosition > curPos) {
                        if (mPosition > visibleCount-1) {
                            if (linearSmooth) {
                                // The distance counts from the last of the first visibleCount
                                // slots. Example: visibleCount 7, position 10 and a 150 px item
                                // give (10 - 6) * 150 = 600 px.
                                scrollDistance = (mPosition - (visibleCount - 1)) * itemWidth;
                            } else {
                                // When curPos is 0, the one-item default distance is kept.
                                if (curPos != 0)
                                    scrollDistance = (mPosition - curPos) * itemWidth;
                            }
                        } else {
                            scrollDistance=-itemWidth;
                        }

                    } else {
                        // For a position at or before curPos, the strip scrolls left by the gap in
                        // item widths. Example: curPos 12 to position 9 gives -3 * 150 = -450 px,
                        // and an equal position gives 0.
                        if (mPosition > visibleCount-1) {
                            scrollDistance = -(curPos-mPosition) * itemWidth;
                        } else {
                            scrollDistance = -itemWidth;
                        }

                    }
                    mRecyclerView.scrollBy(scrollDistance, 0);
                    // Stores the requested position rather than the result of the estimated
                    // scroll, and the next call judges its direction against it.
                    curPos = position;
                    LogUtils.logWarn("view_w", itemView.getWidth() + "---" + itemView.getHeight() + "---" + ScreenUtil.getDisplaywidthPixels() + "---" + position);
                }
            }
        }, 0);

    }

    private void getScrolledDistance() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The outside listener must be set before any click, since it is called directly. The
        // scroll then passes position + 1 because moveToDistance subtracts one.
        mOnItemClickListener.onItemClick(position);
        moveToDistance(position + 1);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    public OnCallBackClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnCallBackClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnCallBackClickListener {
        void onItemClick(int position);
    }

    /**
     * Puts item n at the leading edge with zero offset, then switches the layout manager to stack
     * from the end; the static MoveToPositions does the same.
     */
    public void MoveToPosition(LinearLayoutManager mLinearLayoutManager, int n) {
        mLinearLayoutManager.scrollToPositionWithOffset(n, 0);
        mLinearLayoutManager.setStackFromEnd(true);
    }

    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // getChildAt(n - firstItem) below turns the adapter position into a child index, because
        // child 0 is the first visible item.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        // A target at or before the first visible item, or past the last, is reached with
        // scrollToPosition, without animation.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int left = mRecyclerView.getChildAt(n - firstItem).getLeft();
            mRecyclerView.scrollBy(0, left);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Animated version of the same choice. It takes the visible range from the layout positions of
     * the first and last attached children.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Keeps getChildAt within the attached children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // The third case also stores the target in mToPosition and sets mShouldScroll.
            mToPosition = position;
            mShouldScroll = true;
        }


    }


    public static void MoveToPositions(LinearLayoutManager manager, int n) {
        manager.scrollToPositionWithOffset(n, 0);
        manager.setStackFromEnd(true);
    }
}
