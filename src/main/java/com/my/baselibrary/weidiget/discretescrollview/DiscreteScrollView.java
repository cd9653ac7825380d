/*
 * Builds a horizontal RecyclerView whose scrolls snap so that a child's centre lands on the view's
 * centre. On every scroll frame each child gets a position, its offset from the middle in item
 * widths clamped to [-1, 1], which is passed to the transformer. When scrolling stops, or a layout
 * ends while idle, the child nearest the middle is reported if its adapter position differs from
 * the last one reported. onLayout pads both sides so the end items can reach the middle, then
 * posts a scroll that puts the remembered item there again.
 */
package com.my.baselibrary.weidiget.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.my.baselibrary.weidiget.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * Horizontal item picker: the items scroll sideways and always come to rest with one item in
 * the middle (the current item). Items are reshaped by an optional DiscreteScrollItemTransformer
 * according to their distance from the middle, and the CurrentItemChangeListener hears about each
 * new current item, including the first one after the items are laid out.
 */
public class DiscreteScrollView extends RecyclerView {

    private static final int DEFAULT_TRANSITION_MILLIS = 300;

    private DiscreteScrollItemTransformer itemTransformer;
    private CurrentItemChangeListener currentItemChangeListener;
    private int itemTransitionTimeMillis = DEFAULT_TRANSITION_MILLIS;
    /**
     * Last position reported to the listener. It is NO_POSITION until then, so the first settled
     * item is always reported; the padding fix-up also uses it to re-centre that item.
     */
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        super(context);
        init(context);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new PickerLayoutManager(context));
        // Lets items draw inside the side padding instead of being cut off at it.
        setClipToPadding(false);
        setHasFixedSize(true);
        // Ends flings with the nearest child centred.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformation();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reporting waits for full rest, so items that pass the middle during a fling are
                // not reported.
                if (newState == SCROLL_STATE_IDLE) {
                    notifyCurrentItem();
                }
            }
        });
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformation();
    }

    /** Time in milliseconds for moving by one item when scrolling in code. */
    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    public void setCurrentItemChangeListener(CurrentItemChangeListener listener) {
        this.currentItemChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Side padding of half the free space lets the first and last items reach the middle.
        if (getChildCount() > 0) {
            int childWidth = getChildAt(0).getWidth();
            // Example: a view 1080 wide and items 400 wide give padding 340 on each side. The
            // first item's centre is then 340 + 200 = 540, the middle. The first child's width
            // stands for every item.
            int padding = Math.max(0, (getWidth() - childWidth) / 2);
            // setPadding triggers a new layout. On that pass the padding already matches and this
            // branch is skipped, so it cannot loop. Returning early skips transforming and
            // reporting for positions that are about to change.
            if (childWidth > 0 && padding != getPaddingLeft()) {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                // Deferred until after this layout pass, so the scroll uses the new padding.
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCurrentCentre();
                    }
                });
                return;
            }
        }
        applyItemTransformation();
        // A layout during a scroll does not report a passing item.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            notifyCurrentItem();
        }
    }

    private void scrollToCurrentCentre() {
        // Before any report, item 0 is placed in the middle.
        int target = currentPosition == NO_POSITION ? 0 : currentPosition;
        LayoutManager layoutManager = getLayoutManager();
        // Offset 0 puts the item's left edge at the padded start, which centres it. The check
        // skips the scroll when there is no adapter or the remembered position is past the end of
        // the data.
        if (layoutManager instanceof LinearLayoutManager && getAdapter() != null && target < getAdapter().getItemCount()) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(target, 0);
        }
    }

    private View findCentreChild() {
        View closest = null;
        int bestDistance = Integer.MAX_VALUE;
        // Distances are horizontal pixels; on a tie the earlier child wins.
        int centre = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCentre = (child.getLeft() + child.getRight()) / 2;
            int distance = Math.abs(childCentre - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getWidth();
            // A child with width 0 is skipped, because dividing by 0 would give no usable
            // position.
            if (width == 0) {
                continue;
            }
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            // Example: an item 400 wide whose centre is at 940 in a view centred at 540 gives (940
            // - 540) / 400 = 1, one place right. Half way there gives 0.5.
            float position = (childCentre - centre) / width;
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    private void notifyCurrentItem() {
        View centreChild = findCentreChild();
        if (centreChild == null) {
            return;
        }
        int position = getChildAdapterPosition(centreChild);
        // Repeats of the same item are not reported, nor is a child whose adapter position is not
        // known.
        if (position != NO_POSITION && position != currentPosition) {
            currentPosition = position;
            if (currentItemChangeListener != null) {
                currentItemChangeListener.onCurrentItemChanged(getChildViewHolder(centreChild), position);
            }
        }
    }

    /**
     * Told when an item comes to rest in the middle: its holder and adapter position.
     */
    public interface CurrentItemChangeListener {
        void onCurrentItemChanged(ViewHolder holder, int position);
    }

    /**
     * Horizontal layout whose smooth scrolls end with the target item in the middle, taking
     * itemTransitionTimeMillis per item.
     */
    private class PickerLayoutManager extends LinearLayoutManager {

        PickerLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // Ignores snapPreference and returns the shift that puts the view's centre on
                    // the box's centre. Example: box 0..1080 and view 700..1100 give 540 - 900 =
                    // -360, a move of 360 pixels left.
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Asked from the scroller's constructor, before it is attached: measure the
                    // layout manager's own children.
                    View child = PickerLayoutManager.this.getChildCount() > 0 ? PickerLayoutManager.this.getChildAt(0) : null;
                    // Milliseconds per pixel. With 300 ms and items 400 wide this is 0.75 ms per
                    // pixel, so one item takes 300 ms. Half the screen width is used when no child
                    // has been measured yet.
                    int itemWidth = child != null && child.getWidth() > 0 ? child.getWidth() : displayMetrics.widthPixels / 2;
                    return itemTransitionTimeMillis / (float) itemWidth;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
