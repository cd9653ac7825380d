/*
 * Stand-in for the ultra-pull-to-refresh load-more fork (not on Maven Central): PtrFrameLayout holds
 * one content view (a list or scroll view) and follows a vertical drag. In Mode.REFRESH a pull down,
 * when the handler allows it, moves the content down under an optional header; released past
 * getOffsetToRefresh() it starts a refresh (onRefreshBegin), else it goes back. In Mode.LOAD_MORE a
 * pull up does the same under an optional footer and calls onLoadMoreBegin of a PtrDefaultHandler2.
 * refreshComplete() moves the content back. Registered PtrUIHandlers are told of every stage.
 */
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrFrameLayout extends FrameLayout {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** Which pull the frame takes: down to refresh, or up to load more. */
    public enum Mode {
        REFRESH, LOAD_MORE
    }

    private static final float RESISTANCE = 0.5f;
    private static final int DURATION = 250;

    private final PtrIndicator mIndicator = new PtrIndicator();
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private final int mTouchSlop;
    private final int mMinOffsetToRefresh;
    private PtrHandler mPtrHandler;
    private Mode mMode = Mode.REFRESH;
    private View mContent;
    private View mHeaderView;
    private View mFooterView;
    private byte mStatus = PTR_STATUS_INIT;
    /** The current (or last) pull is a pull up for load more. */
    private boolean mLoadMore;
    private boolean mDisableWhenHorizontalMove;
    /** This stand-in starts a refresh on release only, never while still pulling. */
    private boolean mPullToRefresh = false;
    private boolean mDragging;
    private boolean mIgnoreGesture;
    private float mDownX, mDownY, mLastY;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinOffsetToRefresh = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /** When set, a gesture that starts mostly horizontal never pulls the frame. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isPullToRefresh() {
        return mPullToRefresh;
    }

    /** Whether the current (or last) pull is a pull up for load more. */
    boolean isLoadingMore() {
        return mLoadMore;
    }

    /** The distance a pull must pass to start a refresh when released. */
    public int getOffsetToRefresh() {
        return Math.max((int) (offsetToKeep(mLoadMore) * 1.2f), mMinOffsetToRefresh);
    }

    /** Sets the view shown above the content while pulling down; it is added as a child. */
    protected void setHeaderView(View header) {
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the view shown below the content while pulling up; it is added as a child. */
    protected void setFooterView(View footer) {
        mFooterView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && child != mHeaderView && child != mFooterView) {
            mContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            mContent = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int offset = mLoadMore ? -mIndicator.getCurrentPosY() : mIndicator.getCurrentPosY();
        int x = getPaddingLeft();
        int y = getPaddingTop() + offset;
        int contentBottom = y;
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int cx = x + lp.leftMargin;
            int cy = y + lp.topMargin;
            mContent.layout(cx, cy, cx + mContent.getMeasuredWidth(), cy + mContent.getMeasuredHeight());
            contentBottom = cy + mContent.getMeasuredHeight() + lp.bottomMargin;
        }
        if (mHeaderView != null) {
            mHeaderView.layout(x, y - mHeaderView.getMeasuredHeight(), x + mHeaderView.getMeasuredWidth(), y);
        }
        if (mFooterView != null) {
            mFooterView.layout(x, contentBottom, x + mFooterView.getMeasuredWidth(),
                    contentBottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mIgnoreGesture = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    int pos = mIndicator.getCurrentPosY() + (int) ((mLoadMore ? -dy : dy) * RESISTANCE);
                    setPos(Math.max(pos, 0));
                    return true;
                }
                if (!mIgnoreGesture && mStatus == PTR_STATUS_INIT) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mIgnoreGesture = true;
                    } else if (Math.abs(dy) > mTouchSlop && startDrag(dy > 0)) {
                        mLastY = ev.getY();
                        // the content gives up this gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /** Starts a pull down (or up) if the mode and the handler allow it. */
    private boolean startDrag(boolean down) {
        if (down) {
            if (mMode != Mode.REFRESH || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                return false;
            }
        } else if (mMode != Mode.LOAD_MORE || !(mPtrHandler instanceof PtrDefaultHandler2)
                || !((PtrDefaultHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView)) {
            return false;
        }
        mLoadMore = !down;
        mDragging = true;
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshPrepare(this);
        }
        return true;
    }

    private void onRelease() {
        if (mIndicator.getCurrentPosY() >= getOffsetToRefresh()) {
            startLoading();
        } else {
            animateTo(0);
        }
    }

    /** Pulls down and starts a refresh, as if the user had pulled and released. */
    public void autoRefresh() {
        autoStart(false);
    }

    /** Pulls up and starts a load more (needs a PtrDefaultHandler2), as a release would. */
    public void autoLoadMore() {
        if (mPtrHandler instanceof PtrDefaultHandler2) {
            autoStart(true);
        }
    }

    private void autoStart(boolean loadMore) {
        if (mStatus != PTR_STATUS_INIT || mPtrHandler == null) {
            return;
        }
        mLoadMore = loadMore;
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshPrepare(this);
        }
        startLoading();
    }

    private void startLoading() {
        mStatus = PTR_STATUS_LOADING;
        animateTo(offsetToKeep(mLoadMore));
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (mLoadMore) {
            ((PtrDefaultHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /** Ends a running refresh (or load more) and moves the content back; harmless otherwise. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        animateTo(0);
    }

    /** The position held while loading: the header (or footer) height. */
    private int offsetToKeep(boolean loadMore) {
        View v = loadMore ? mFooterView : mHeaderView;
        return v == null ? 0 : v.getMeasuredHeight();
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mIndicator.getCurrentPosY(), target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPos((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (mIndicator.getCurrentPosY() == 0 && mStatus != PTR_STATUS_LOADING && !mDragging) {
                    mStatus = PTR_STATUS_INIT;
                    for (PtrUIHandler h : mUIHandlers) {
                        h.onUIReset(PtrFrameLayout.this);
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void setPos(int pos) {
        int delta = pos - mIndicator.getCurrentPosY();
        mIndicator.setCurrentPos(pos);
        if (delta != 0) {
            int offset = mLoadMore ? -delta : delta;
            for (View v : new View[]{mHeaderView, mContent, mFooterView}) {
                if (v != null) {
                    v.offsetTopAndBottom(offset);
                }
            }
            invalidate();
        }
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, mDragging, mStatus, mIndicator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // jumps to the end, so a frame moving back still ends in its start state
            mAnimator.end();
        }
    }
}
