package com.qualerix.hrm.library.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.my.baselibrary.weidiget.loadmore.CommonLoadMoreFooterView;

/**
 * Load-more footer of the library screens. It is the shared CommonLoadMoreFooterView, which shows
 * the loading spinner, the "no more" text and the retry text for a load-more container.
 */
public class CommonLoadMoreFooterViews extends CommonLoadMoreFooterView {

    public CommonLoadMoreFooterViews(Context context) {
        super(context);
    }

    public CommonLoadMoreFooterViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
