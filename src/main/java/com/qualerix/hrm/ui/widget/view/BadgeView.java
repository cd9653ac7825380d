/*
 * Styles a TextView as a badge in each constructor: a red rounded background with small white,
 * centred, single-line text. onMeasure switches between the two looks. Empty text gives a fixed
 * 8dp square, so the same view serves as a dot or as a pill around its text.
 */
package com.qualerix.hrm.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Red badge: a small red dot, or a red pill with the text set on it (e.g. a count or "new").
 * Screens show and hide it with setVisibility.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts dp to pixels for this display, dropping any fraction; for example, 9dp at density 2
     * gives 18px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f5483b"));
        // The 9dp radius is more than half of the 8dp dot, so the dot draws as a circle.
        background.setCornerRadius(dp(9));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Side padding is decided once, from the text present at construction (for example, text
        // set in the layout): 5dp with text, none for a dot.
        int pad = getText().length() > 0 ? dp(5) : 0;
        setPadding(pad, 0, pad, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getText() == null || getText().length() == 0) {
            // No text: a dot.
            int size = dp(8);
            // resolveSize keeps the 8dp size unless the parent's measure spec allows less or fixes
            // another size.
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
