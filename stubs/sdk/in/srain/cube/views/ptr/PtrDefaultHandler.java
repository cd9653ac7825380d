/*
 * Stand-in for the ultra-pull-to-refresh load-more fork (not on Maven Central): PtrDefaultHandler
 * allows a refresh when the content cannot scroll further up.
 */
package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewGroup;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content != null && !canScroll(content, -1);
    }

    /**
     * Whether the view can scroll in the direction (-1 up, 1 down). A container that does not
     * scroll itself and wraps one child (such as a LoadMoreListViewContainer around its list) is
     * asked through that child.
     */
    static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) {
            return canScroll(((ViewGroup) view).getChildAt(0), direction);
        }
        return false;
    }
}
