package com.qualerix.hrm.library.weiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that holds pages which scroll sideways themselves (month strips, tables). A drag over
 * a child that can still scroll in the drag's direction, measured from where the finger went
 * down, is left to that child; other horizontal drags turn the page as usual. A lost pointer
 * during multi-touch ends the interception instead of crashing.
 */
public class ParentViewPager extends ViewPager {

    private float downX;

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (ev.getX() - downX);
            // canScroll checks the children under the touch point; the pager itself is skipped
            // (checkV false). A negative dx (finger moving left) asks whether content lies to
            // the right.
            if (dx != 0 && canScroll(this, false, dx, (int) ev.getX(), (int) ev.getY())) {
                return false;
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Thrown by ViewPager for a pointer index lost during a multi-touch gesture.
            return false;
        }
    }
}
