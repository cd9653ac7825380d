package com.qualerix.hrm.ui.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.my.baselibrary.weidiget.toolbar.CommonToolBars;

/**
 * The HRM screens' title bar (id ec_common_toolbar in their layouts). It is the library's
 * CommonToolBars; taps go to a CommonToolbarListener set through setmListener.
 */
public class CommonToolBar extends CommonToolBars {

    public CommonToolBar(Context context) {
        super(context);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
