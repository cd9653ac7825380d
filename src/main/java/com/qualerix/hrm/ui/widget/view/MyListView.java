package com.qualerix.hrm.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qualerix.weidiget.ExtendListView;

/**
 * The app's ExtendListView (a list showing all its rows, for use inside a ScrollView).
 */
public class MyListView extends ExtendListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
