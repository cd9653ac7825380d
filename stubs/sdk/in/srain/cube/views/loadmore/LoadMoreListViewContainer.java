/*
 * Stand-in for cube-sdk's load-more views (the later version with loadMoreError, not on Maven
 * Central): LoadMoreListViewContainer wraps its only child, an AbsListView, and adds the load-more
 * view to it as footer (for a ListView). When the user scrolls to the last item (auto load more) or
 * clicks the footer, the LoadMoreHandler is asked once for the next page; loadMoreFinish /
 * loadMoreError end the load and are passed on to the LoadMoreUIHandler. The list stays the only
 * child, so PtrDefaultHandler can ask it whether it scrolls.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListViewContainer extends FrameLayout implements LoadMoreContainer {

    private AbsListView mListView;
    private View mFooterView;
    private LoadMoreUIHandler mUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mAutoLoadMore = true;
    private boolean mHasMore = true;
    private boolean mLoading;
    private boolean mLoadError;
    private boolean mAtEnd;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mListView == null; i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mListView = (AbsListView) getChildAt(i);
            }
        }
        if (mListView == null) {
            return;
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE && mAtEnd) {
                    onReachEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                // Only a scroll by the user reaches the end; a layout pass of a short list does not.
                if (atEnd && !mAtEnd && mScrollState != SCROLL_STATE_IDLE) {
                    onReachEnd();
                }
                mAtEnd = atEnd;
            }
        });
        if (mFooterView != null) {
            addFooter();
        }
    }

    @Override
    public void useDefaultHeader() {
        DefaultFooterView footer = new DefaultFooterView(getContext());
        footer.setVisibility(GONE);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setLoadMoreView(View view) {
        if (mFooterView != null && mListView instanceof ListView) {
            ((ListView) mListView).removeFooterView(mFooterView);
        }
        mFooterView = view;
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadError || mHasMore) {
                    performLoadMore();
                }
            }
        });
        if (mListView != null) {
            addFooter();
        }
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoading = false;
        mLoadError = false;
        mHasMore = hasMore;
        if (mUIHandler != null) {
            mUIHandler.onLoadFinish(this, emptyResult, hasMore);
            if (hasMore && !mAutoLoadMore) {
                mUIHandler.onWaitToLoadMore(this);
            }
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mLoading = false;
        mLoadError = true;
        if (mUIHandler != null) {
            mUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    private void addFooter() {
        if (mListView instanceof ListView) {
            // Not selectable, so the list's item click listener never gets the footer's position.
            ((ListView) mListView).addFooterView(mFooterView, null, false);
        }
    }

    /** The user scrolled to the last item: load the next page, or wait for a click. */
    private void onReachEnd() {
        if (mLoadError || !mHasMore) {
            return;
        }
        if (mAutoLoadMore) {
            performLoadMore();
        } else if (mUIHandler != null && !mLoading) {
            mUIHandler.onWaitToLoadMore(this);
        }
    }

    private void performLoadMore() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mLoadError = false;
        if (mUIHandler != null) {
            mUIHandler.onLoading(this);
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    /** Footer used by useDefaultHeader(): one line of text telling the load-more state. */
    private static class DefaultFooterView extends TextView implements LoadMoreUIHandler {

        DefaultFooterView(Context context) {
            super(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        @Override
        public void onLoading(LoadMoreContainer container) {
            setVisibility(VISIBLE);
            setText("加载中...");
        }

        @Override
        public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
            if (hasMore) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                setText("已经到底了");
            }
        }

        @Override
        public void onWaitToLoadMore(LoadMoreContainer container) {
            setVisibility(VISIBLE);
            setText("点击加载更多");
        }

        @Override
        public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
            setVisibility(VISIBLE);
            setText(errorMessage != null && errorMessage.length() > 0 ? errorMessage + "，点击重试" : "加载失败，点击重试");
        }
    }
}
