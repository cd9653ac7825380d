package com.my.baselibrary.weidiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Picture or video thumbnail in a chat bubble: a RoundImageView with the bubble's larger
 * (10dp) corners.
 */
public class Module_ChatImageView extends RoundImageView {

    public Module_ChatImageView(Context context) {
        super(context);
        init();
    }

    public Module_ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Module_ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
    }
}
