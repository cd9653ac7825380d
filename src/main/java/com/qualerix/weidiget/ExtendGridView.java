package com.qualerix.weidiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's ExtendGridView (a grid showing all its rows) under the app's widget package.
 */
public class ExtendGridView extends com.my.baselibrary.weidiget.ExtendGridView {

    public ExtendGridView(Context context) {
        super(context);
    }

    public ExtendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
