/*
 * Stand-in for the ultra-pull-to-refresh load-more fork (not on Maven Central): PtrDefaultHandler2
 * also takes load-more requests. In PtrFrameLayout.Mode.LOAD_MORE a pull up starts one when the
 * content cannot scroll further down; onLoadMoreBegin is then called.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return checkContentCanBePulledUp(frame, content, footer);
    }

    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return content != null && !canScroll(content, 1);
    }

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
