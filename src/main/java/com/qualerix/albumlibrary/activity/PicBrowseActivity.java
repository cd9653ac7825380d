package com.qualerix.albumlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
 * Full-screen browser of a set of pictures: swipe between them, "n/total" shows the position, a tap
 * closes the screen.
 */
public class PicBrowseActivity extends Activity {

    /** type: the pictures are network urls. */
    public static final int TYPE_URL = 0;
    /** type: the pictures are local file paths. */
    public static final int TYPE_FILE = 1;

    private final List<String> pictures = new ArrayList<String>();
    private int type;
    private TextView indexText;

    /**
     * @param position index of the picture shown first
     * @param pictures comma-separated urls or paths; empty entries are skipped
     * @param type     {@link #TYPE_URL} or {@link #TYPE_FILE}
     */
    public static void launch(Activity activity, int position, String pictures, int type) {
        Intent intent = new Intent(activity, PicBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("pictures", pictures);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_browse);
        String all = getIntent().getStringExtra("pictures");
        type = getIntent().getIntExtra("type", TYPE_URL);
        if (all != null) {
            for (String picture : all.split(",")) {
                if (picture.trim().length() > 0) {
                    pictures.add(picture.trim());
                }
            }
        }
        int position = getIntent().getIntExtra("position", 0);
        if (position < 0 || position >= pictures.size()) {
            position = 0;
        }
        indexText = (TextView) findViewById(R.id.pic_browse_index);
        ViewPager pager = (ViewPager) findViewById(R.id.pic_browse_pager);
        pager.setAdapter(new PicturePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        if (pictures.isEmpty()) {
            indexText.setText("");
        } else {
            indexText.setText((position + 1) + "/" + pictures.size());
        }
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PicBrowseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String picture = pictures.get(position);
            if (type == TYPE_FILE) {
                Glide.with(PicBrowseActivity.this).load(new File(picture)).into(imageView);
            } else {
                Glide.with(PicBrowseActivity.this).load(picture).into(imageView);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
