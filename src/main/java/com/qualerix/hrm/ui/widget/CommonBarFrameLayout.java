/*
 * A FrameLayout subclass with no behavior of its own; each of its three constructors hands its
 * arguments straight to FrameLayout.
 */
package com.qualerix.hrm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CommonBarFrameLayout extends FrameLayout {

    public CommonBarFrameLayout(Context context) {
        super(context);
        init();
    }

    public CommonBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){

    }
}
