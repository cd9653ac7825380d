/*
 * Pages come from a view list built once. The page count equals the list size, and a view is moved
 * into the pager whenever its page is created.
 */
package com.qualerix.hrm.ui.fragment.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views that the subclass builds (once, on first use).
 */
public abstract class AutoScrollViewPagerAdapter extends PagerAdapter {

    protected final Context context;
    private List<View> views;

    public AutoScrollViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds the page views, in page order.
     */
    public abstract List<View> buildViews();

    private List<View> getViews() {
        // buildViews runs only on the first call. Views it would build later are never seen by
        // this adapter.
        if (views == null) {
            views = buildViews();
        }
        return views;
    }

    /**
     * Number of real pages.
     */
    public int getRealPageCount() {
        List<View> pages = getViews();
        // A null list counts as zero pages, so the pager creates no items.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public int getCount() {
        return getRealPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is reduced by the page count; for example, position 5 with 3 pages gives
        // page 2.
        View view = getViews().get(position % getRealPageCount());
        ViewParent parent = view.getParent();
        // A view can have only one parent, and addView would throw if it were still attached
        // elsewhere.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list, so the same instance is added again when its page returns.
        container.removeView((View) object);
    }
}
