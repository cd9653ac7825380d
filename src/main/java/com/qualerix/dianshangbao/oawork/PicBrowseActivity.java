/*
 * Shows one or more pictures full screen in a ViewPager. launch puts the joined list, the start
 * index and the source type into the intent. onCreate splits and trims the list, finishes at once
 * when nothing is left, clamps the start index and sets up the pager. Each page is a fresh
 * ImageView that Glide fills from a file or an address, and the index label follows the page
 * through showIndex.
 */
package com.qualerix.dianshangbao.oawork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualerix.hrm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture browser. Pictures come as one comma-joined string: network addresses for
 * type 0, local file paths for type 1. It opens on the given position, swipes between the
 * pictures, shows "n/total" and closes on a tap.
 */
public class PicBrowseActivity extends Activity {

    public static final int TYPE_URL = 0;
    public static final int TYPE_LOCAL = 1;

    /**
     * Keys shared by launch and onCreate.
     */
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_PICS = "pics";
    private static final String EXTRA_TYPE = "type";

    private ViewPager viewPager;
    private TextView indexText;
    private List<String> pics = new ArrayList<String>();
    /**
     * Read once in onCreate and used by every page the adapter builds.
     */
    private int type = TYPE_URL;

    /**
     * @param position index of the picture shown first
     * @param pics     pictures joined with ","; empty entries are skipped
     * @param type     0 for network addresses, 1 for local file paths
     */
    public static void launch(Activity activity, int position, String pics, int type) {
        Intent intent = new Intent(activity, PicBrowseActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_PICS, pics);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_browse);

        Intent intent = getIntent();
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_URL);
        String joined = intent.getStringExtra(EXTRA_PICS);
        if (!TextUtils.isEmpty(joined)) {
            // Pieces are trimmed and blank ones dropped: "a.jpg, ,b.jpg" gives two pictures.
            for (String pic : joined.split(",")) {
                if (!TextUtils.isEmpty(pic.trim())) {
                    pics.add(pic.trim());
                }
            }
        }
        if (pics.isEmpty()) {
            // With nothing to show, the activity closes before any view is looked up.
            finish();
            return;
        }
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        // An out-of-range index falls back to the first picture: index 5 with three pictures opens
        // at "1/3".
        if (position < 0 || position >= pics.size()) {
            position = 0;
        }

        indexText = (TextView) findViewById(R.id.pic_browse_index);
        viewPager = (ViewPager) findViewById(R.id.pic_browse_pager);
        viewPager.setAdapter(new PicPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly because the pager fires no page change when it already sits on the start
        // page, as with index 0.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Shows the index counted from 1: position 1 of three pictures reads "2/3".
        indexText.setText((position + 1) + "/" + pics.size());
        // The counter is hidden when there is a single picture.
        indexText.setVisibility(pics.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page that scrolls away is removed in destroyItem and is built again when it
            // returns.
            ImageView imageView = new ImageView(PicBrowseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String pic = pics.get(position);
            // Type 1 loads the path as a File; any other type value loads it as an address string,
            // with the placeholder shown while loading.
            if (type == TYPE_LOCAL) {
                Glide.with(PicBrowseActivity.this).load(new File(pic))
                        .placeholder(R.drawable.chat_picture_msg_default).into(imageView);
            } else {
                Glide.with(PicBrowseActivity.this).load(pic)
                        .placeholder(R.drawable.chat_picture_msg_default).into(imageView);
            }
            // The page must be added to the container before it is returned as its key.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the view of a page the pager no longer keeps.
            container.removeView((View) object);
        }
    }
}
