/*
 * Shows an image carousel with indicator dots. onCreateView reads an optional "pager" argument,
 * and initPagerRes collects four dot views and builds images from imageIds. An AutoScrollViewPager
 * then gets its pages from addView through an anonymous AutoScrollViewPagerAdapter.
 * MyOnPageChangeListener folds each selected page onto a real index and moves the highlight from
 * the dot at oldPosition to that dot. InfinitePagerAdapter is a separate PagerAdapter that wraps
 * any position onto the images list, which it reads through its fragment field.
 */
package com.qualerix.hrm.ui.fragment.home;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.fragment.home.adapter.AutoScrollViewPager;
import com.qualerix.hrm.ui.fragment.home.adapter.AutoScrollViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.AppLog2;

public class ViewPagerFragment extends Fragment {
    private ArrayList<ImageView> images;
    private ArrayList<View> dots;
    private AutoScrollViewPager autoScrollPager;
    private InfinitePagerAdapter adapter;
    private AutoScrollViewPagerAdapter autoScrollAdapter;
    private TextView title;
    private String[] titles;
    /**
     * Real (folded) index of the page selected most recently.
     */
    private int currentItem;
    /**
     * Index of the dot that is highlighted now. It starts at 0, so onCreateView highlights the
     * first dot before any page is selected.
     */
    private int oldPosition = 0;
    private int[] imageIds;
    private boolean isLoop = true;
    private ScheduledExecutorService scheduledExecutorService;
    private ViewPager mViewPager;

    public static ViewPagerFragment newInstance() {
        return new ViewPagerFragment();
    }

    /**
     * Must run before addView and before any page selection, because those read images, imageIds
     * and dots.
     */
    public void initPagerRes(View view, String title) {
        dots = new ArrayList<View>();
        dots.add(view.findViewById(R.id.v_dot1));
        dots.add(view.findViewById(R.id.v_dot2));
        dots.add(view.findViewById(R.id.v_dot3));
        dots.add(view.findViewById(R.id.v_dot4));

        // The literal's equals returns false for null, so a null title reaches the null test
        // without throwing.
        if ("".equals(title) || title == null) {
            imageIds = new int[]{
                    R.mipmap.new_splash1,
                    R.mipmap.new_splash2,
                    R.mipmap.new_splash3,
            };
        } else {
            imageIds = new int[]{
                    R.mipmap.new_splash1,
                    R.mipmap.new_splash2,
                    R.mipmap.new_splash3,
            };
        }
        // One ImageView with a background is built per id, so images.size() always equals
        // imageIds.length, which addView depends on.
        images = new ArrayList<ImageView>();
        for (int imageId : imageIds
                ) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(imageId);
            images.add(imageView);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager_circle, container, false);
        // The title stays "" when there are no arguments. If the bundle lacks the key, getString
        // gives null, and initPagerRes handles that.
        String title = "";
        if (getArguments() != null) {
            title = getArguments().getString("pager");
        }
        initPagerRes(view, title);
        autoScrollPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
        autoScrollAdapter = new AutoScrollViewPagerAdapter(getActivity()) {
            @Override
            public List<View> buildViews() {
                return addView();
            }
        };
        autoScrollPager.setInterval(3000000l);
        autoScrollPager.setCycle(false);
        autoScrollPager.setAdapter(autoScrollAdapter);
        autoScrollPager.setSlideBorderMode(0);
        //是否循环播放
        autoScrollPager.setCycle(false);
        autoScrollPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Highlights the dot at oldPosition (0) so the indicator matches the first page before the
        // listener ever fires.
        dots.get(oldPosition).setBackgroundResource(R.drawable.page_control_chick);
        return view;
    }

    /**
     * Builds new full-size, center-cropped ImageViews instead of reusing the images list. It reads
     * imageIds with the same index and tags each view with that index.
     */
    private List<View> addView() {
        List<View> mViews = new ArrayList<View>();
        for (int i = 0; i < images.size(); i++) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView pageImage = new ImageView(getActivity());
            pageImage.setLayoutParams(params);
            pageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageImage.setImageResource(imageIds[i]);
            pageImage.setTag(i);
            mViews.add(pageImage);
        }
        return mViews;
    }

    /**
     * getCount reports Integer.MAX_VALUE pages so swiping feels endless, and instantiateItem maps
     * each position back into the images list.
     */
    private class InfinitePagerAdapter extends PagerAdapter {
        ViewPagerFragment fragment;

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return true;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Folds the position into range. With 3 images, position 7 gives 7 % 3 = 1. A negative
            // remainder such as -1 % 3 = -1 is shifted to 3 + (-1) = 2.
            position = position % fragment.images.size();
            if (position < 0) {
                position = fragment.images.size() + position;
            }
            ImageView view = fragment.images.get(position);
            // The same ImageView serves every position with the same remainder, so it must leave
            // its old parent first. addView throws if the child already has a parent.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(fragment.images.get(position));
            return fragment.images.get(position);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int position) {
            // Maps the adapter position to a real page. With a real count of 3, position 4 gives
            // 1: dot 0 is reset and dot 1 is highlighted.
            position = position % (autoScrollAdapter.getRealPageCount());
            dots.get(oldPosition).setBackgroundResource(R.drawable.page_control);
            dots.get(position).setBackgroundResource(R.drawable.page_control_chick);
            // Stored so the next selection knows which dot to clear.
            oldPosition = position;
            currentItem = position;
            AppLog2.e("position", String.valueOf(position));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            AppLog2.e("onPageScrolled", String.valueOf(arg1) + "-----" + String.valueOf(arg2));
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
