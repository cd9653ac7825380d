package com.my.baselibrary.weidiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Round avatar. With a picture url it loads the picture (Glide); without one, or while the
 * picture cannot be loaded, it shows the name's last two characters (first character for a
 * department) on a colour chosen from the name. Sizes given to setData are in dp, those given to
 * setDatas/setDatap in pixels; without a size the view takes the size of its layout.
 */
public class HeadImgWeights extends FrameLayout {

    /** Department avatars show the first character of the name instead of the last two. */
    public static final int TYPE_DEPARTMENT = 1;

    private static final String[] COLORS = {"#97c5e8", "#9acbe1", "#84d1d9", "#f2b591", "#e3c097", "#b9a29a"};

    private ImageView mImageView;
    private TextView mNameView;
    private GradientDrawable mNameBackground;
    private int mRequestWidth;
    private int mRequestHeight;
    private final Path mClipPath = new Path();

    public HeadImgWeights(Context context) {
        super(context);
        init(context);
    }

    public HeadImgWeights(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadImgWeights(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mNameBackground = new GradientDrawable();
        mNameBackground.setShape(GradientDrawable.OVAL);
        mNameBackground.setColor(Color.parseColor(COLORS[0]));

        mNameView = new TextView(context);
        mNameView.setGravity(Gravity.CENTER);
        mNameView.setTextColor(Color.WHITE);
        mNameView.setSingleLine(true);
        mNameView.setBackgroundDrawable(mNameBackground);
        addView(mNameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Picture and name at the size given by the layout. */
    public void setData(String pic, String name) {
        show(pic, name, 0, 0);
    }

    /** Picture and name at width x height dp. */
    public void setData(String pic, String name, int width, int height) {
        setData(pic, name, width, height, 0);
    }

    /** As setData(pic, name, width, height); type TYPE_DEPARTMENT shows the name's first character. */
    public void setData(String pic, String name, int width, int height, int type) {
        setData(pic, name, width, height, type, 0);
    }

    /**
     * As setData(pic, name, width, height, type); defaultRes, when not 0, is shown instead of the
     * name while the picture is missing or fails to load.
     */
    public void setData(String pic, String name, int width, int height, int type, int defaultRes) {
        setRequestSize(dp2px(width), dp2px(height));
        show(pic, name, type, defaultRes);
    }

    /** As the six-argument setData, with width and height in pixels. */
    public void setDatas(String pic, String name, int width, int height, int type, int defaultRes) {
        setRequestSize(width, height);
        show(pic, name, type, defaultRes);
    }

    /** A drawable resource instead of a picture, at the layout's size. */
    public void setData(int resId) {
        showResource(resId);
    }

    /** A drawable resource at width x height dp. */
    public void setData(int resId, int width, int height) {
        setRequestSize(dp2px(width), dp2px(height));
        showResource(resId);
    }

    /** A drawable resource at width x height pixels. */
    public void setDatap(int resId, int width, int height) {
        setRequestSize(width, height);
        showResource(resId);
    }

    private void setRequestSize(int width, int height) {
        if (width != mRequestWidth || height != mRequestHeight) {
            mRequestWidth = width;
            mRequestHeight = height;
            requestLayout();
        }
    }

    private void showResource(int resId) {
        Glide.clear(mImageView);
        mNameView.setText("");
        mNameView.setVisibility(INVISIBLE);
        mImageView.setImageResource(resId);
    }

    private void show(String pic, String name, int type, int defaultRes) {
        Glide.clear(mImageView);
        mImageView.setImageDrawable(null);

        String text = shortName(name, type);
        mNameView.setText(text);
        mNameBackground.setColor(Color.parseColor(COLORS[colorIndex(name)]));
        // A default picture, when given, stands in for the name circle.
        mNameView.setVisibility(defaultRes != 0 ? INVISIBLE : VISIBLE);
        if (defaultRes != 0) {
            mImageView.setImageResource(defaultRes);
        }

        if (!TextUtils.isEmpty(pic)) {
            if (defaultRes != 0) {
                Glide.with(getContext()).load(pic).centerCrop().placeholder(defaultRes).error(defaultRes).into(mImageView);
            } else {
                Glide.with(getContext()).load(pic).centerCrop().into(mImageView);
            }
        }
    }

    private static String shortName(String name, int type) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.length() == 0) {
            return "";
        }
        if (type == TYPE_DEPARTMENT) {
            return trimmed.substring(0, 1);
        }
        return trimmed.length() > 2 ? trimmed.substring(trimmed.length() - 2) : trimmed;
    }

    private static int colorIndex(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return (name.hashCode() & 0x7fffffff) % COLORS.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRequestWidth > 0 && mRequestHeight > 0) {
            int width = resolveSize(mRequestWidth, widthMeasureSpec);
            int height = resolveSize(mRequestHeight, heightMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        float radius = Math.min(w, h) / 2f;
        mClipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        // The name takes about a third of the avatar's width.
        if (w > 0) {
            mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(w, h) / 3f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mClipPath.isEmpty()) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
