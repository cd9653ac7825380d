package com.qualerix.weidiget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;

/**
 * One row of a settings page: a title on the left, a description (the current value) on the
 * right and an indicator image after it (an arrow, or an on/off switch image). The title,
 * description and indicator come from the sil_* attributes. Taps on the row and on the indicator
 * go to the ItemListener.
 */
public class SettingItemLayout extends LinearLayout {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView indicatorView;
    private ItemListener itemListener;

    public SettingItemLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(15), 0, dp(15), 0);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.parseColor("#999999"));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionView.setSingleLine(true);
        LayoutParams descriptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionParams.rightMargin = dp(8);
        addView(descriptionView, descriptionParams);

        indicatorView = new ImageView(context);
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemLayout);
            titleView.setText(a.getString(R.styleable.SettingItemLayout_sil_title));
            descriptionView.setText(a.getString(R.styleable.SettingItemLayout_sil_description));
            int indicator = a.getResourceId(R.styleable.SettingItemLayout_sil_indicator, 0);
            if (indicator != 0) {
                indicatorView.setImageResource(indicator);
            }
            a.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onListener(SettingItemLayout.this, false, null);
                }
            }
        });
        indicatorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onListener(SettingItemLayout.this, true, indicatorView);
                }
            }
        });
    }

    public void setClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /** Shows text as the item's value; an empty text keeps the value shown. */
    public void setItemDescriptionText(String text) {
        if (!TextUtils.isEmpty(text)) {
            descriptionView.setText(text);
        }
    }

    /** Shows text as the item's value, also when it is empty (clearing the value). */
    public void setItemDescriptionText1(String text) {
        descriptionView.setText(text);
    }

    /**
     * Shows at most maxLength characters of text, followed by "..." when it is longer. For
     * example "每周一、二、三、四、五、六" with 11 gives "每周一、二、三、四、五..." .
     */
    public void setItemDescriptionTextMaxLength(String text, int maxLength) {
        if (text != null && text.length() > maxLength) {
            descriptionView.setText(text.substring(0, maxLength) + "...");
        } else {
            descriptionView.setText(text);
        }
    }

    /** The value as shown. */
    public String getItemDescriptionText() {
        return descriptionView.getText().toString();
    }

    public void setItemIndicatorImageResource(int resId) {
        indicatorView.setImageResource(resId);
    }

    /**
     * Told of a tap: v is the item, indicatorClicked tells whether the indicator image was hit,
     * and imageView is that image (null for a tap elsewhere on the row).
     */
    public interface ItemListener {
        void onListener(View v, boolean indicatorClicked, ImageView imageView);
    }
}
