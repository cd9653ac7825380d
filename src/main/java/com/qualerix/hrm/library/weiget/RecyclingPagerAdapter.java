package com.qualerix.hrm.library.weiget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * PagerAdapter that reuses the views of pages which left the pager, the way a list adapter reuses
 * its rows. Subclasses bind a page in getView, receiving a recycled view or null.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Views of destroyed pages, waiting to be handed to getView again.
     */
    private final Deque<View> scrapViews = new ArrayDeque<View>();

    /**
     * Binds the page at position.
     *
     * @param convertView a view of an earlier page to reuse, or null
     * @param container   the pager
     * @return the page view
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, scrapViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
