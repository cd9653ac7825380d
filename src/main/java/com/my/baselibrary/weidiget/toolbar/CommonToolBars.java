/*
 * Builds a white title bar in code from five children placed by RelativeLayout rules; some rules
 * refer to other children by id, which is why those ids are set. The title is always shown, and
 * the four side parts start GONE until a show method, setLeftTitle or setrightTitle makes them
 * visible. Each side part sends its taps to onClick, which calls the listener method that matches
 * the tapped view.
 */
package com.my.baselibrary.weidiget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.baselibrary.R;

/**
 * Common title bar: a back image and a text on the left, a centred title, and a text and an image
 * on the right. Only the title is visible at first; screens show the parts they need (setting a
 * side text shows it) and receive the taps through a ToolbarListener.
 */
public class CommonToolBars extends RelativeLayout implements View.OnClickListener {

    /**
     * Used both as the bar's minimum height and as every child's height, so the parts fill the bar
     * vertically.
     */
    private static final int BAR_HEIGHT_DP = 48;
    private static final int SIDE_PADDING_DP = 12;

    private ImageView mLeftImage;
    private TextView mLeftText;
    private TextView mTitleText;
    private TextView mRightText;
    private ImageView mRightImage;

    private ToolbarListener mListener;

    public CommonToolBars(Context context) {
        super(context);
        initViews(context);
    }

    public CommonToolBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonToolBars(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(BAR_HEIGHT_DP));
        int pad = dp(SIDE_PADDING_DP);

        mLeftImage = new ImageView(context);
        // The left text's RIGHT_OF rule finds the image by this id.
        mLeftImage.setId(R.id.common_toolbar_left_image);
        mLeftImage.setImageResource(R.mipmap.common_toolbar_back);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLeftImage.setPadding(pad, 0, pad, 0);
        LayoutParams leftImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        leftImageParams.addRule(ALIGN_PARENT_LEFT);
        leftImageParams.addRule(CENTER_VERTICAL);
        addView(mLeftImage, leftImageParams);

        mLeftText = createText(context, R.id.common_toolbar_left_text, 15);
        mLeftText.setPadding(pad, 0, pad, 0);
        LayoutParams leftTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        leftTextParams.addRule(RIGHT_OF, R.id.common_toolbar_left_image);
        leftTextParams.addRule(CENTER_VERTICAL);
        addView(mLeftText, leftTextParams);

        mRightImage = new ImageView(context);
        // The right text's LEFT_OF rule finds the image by this id. No picture is set here, so the
        // image shows nothing until replaceRightImageView is called.
        mRightImage.setId(R.id.common_toolbar_right_image);
        mRightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mRightImage.setPadding(pad, 0, pad, 0);
        LayoutParams rightImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        rightImageParams.addRule(ALIGN_PARENT_RIGHT);
        rightImageParams.addRule(CENTER_VERTICAL);
        addView(mRightImage, rightImageParams);

        mRightText = createText(context, R.id.common_toolbar_right_text, 15);
        mRightText.setPadding(pad, 0, pad, 0);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        rightTextParams.addRule(LEFT_OF, R.id.common_toolbar_right_image);
        rightTextParams.alignWithParent = true; // at the bar's right edge while the right image is gone
        rightTextParams.addRule(CENTER_VERTICAL);
        addView(mRightText, rightTextParams);

        mTitleText = createText(context, R.id.common_toolbar_title, 18);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        // A long title ends with an ellipsis instead of spreading under the side parts. For
        // example, on a 1080-pixel screen the title is at most 540 wide, 270 on each side of the
        // centre.
        mTitleText.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        titleParams.addRule(CENTER_IN_PARENT);
        // Added last, so the title draws on top of any side part it overlaps.
        addView(mTitleText, titleParams);

        mLeftImage.setOnClickListener(this);
        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mRightImage.setOnClickListener(this);

        // Hidden only after the listeners are attached, so later show calls need no further
        // set-up.
        mLeftImage.setVisibility(GONE);
        mLeftText.setVisibility(GONE);
        mRightText.setVisibility(GONE);
        mRightImage.setVisibility(GONE);
    }

    /**
     * Gives every text part the same centred, dark grey style; only the size differs.
     */
    private TextView createText(Context context, int id, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return textView;
    }

    /**
     * Forwards each tap to the listener, if one is set. The listener's result is only its own
     * report of whether it handled the tap; the bar does nothing more.
     */
    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Matches the tapped view by identity against the four side parts; any other view is
        // ignored.
        if (v == mLeftImage) {
            mListener.onLeftImageListener();
        } else if (v == mLeftText) {
            mListener.onLeftTextListener();
        } else if (v == mRightText) {
            mListener.onRightTextListener();
        } else if (v == mRightImage) {
            mListener.onRightImageListener();
        }
    }

    /**
     * Passing null stops taps from being forwarded.
     */
    public void setmListener(ToolbarListener listener) {
        this.mListener = listener;
    }

    /**
     * Leaves visibility unchanged, since the title is never hidden.
     */
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Setting the text also makes it visible; closeLeftTextView hides it again.
     */
    public void setLeftTitle(String title) {
        mLeftText.setText(title);
        mLeftText.setVisibility(VISIBLE);
    }

    public void setrightTitle(String title) {
        mRightText.setText(title);
        mRightText.setVisibility(VISIBLE);
    }

    /** The right text as shown, "" when none has been set. */
    public String getrightTitle() {
        return mRightText.getText().toString();
    }

    /** Sets the bar's background colour (a colour value, not a resource id). */
    public void setNaviBg(int color) {
        setBackgroundColor(color);
    }

    /**
     * Only swaps the picture and does not change visibility; showLeftImageView is still needed.
     */
    public void replaceLeftImageView(int resId) {
        mLeftImage.setImageResource(resId);
    }

    /**
     * Like the left image, this does not make the image visible; call showRightImageView as well.
     */
    public void replaceRightImageView(int resId) {
        mRightImage.setImageResource(resId);
    }

    public void showLeftImageView() {
        mLeftImage.setVisibility(VISIBLE);
    }

    public void closeLeftImageView() {
        mLeftImage.setVisibility(GONE);
    }

    public void showLeftTextView() {
        mLeftText.setVisibility(VISIBLE);
    }

    public void closeLeftTextView() {
        mLeftText.setVisibility(GONE);
    }

    public void showRightTextView() {
        mRightText.setVisibility(VISIBLE);
    }

    public void closeRightTextView() {
        mRightText.setVisibility(GONE);
    }

    public void showRightImageView() {
        mRightImage.setVisibility(VISIBLE);
    }

    /**
     * Hiding the right image moves the right text to the bar's right edge, through
     * alignWithParent.
     */
    public void closeRightImageView() {
        mRightImage.setVisibility(GONE);
    }
}
