/*
 * Infers keyboard state from the bottom coordinate passed to onLayout, compared with the largest
 * bottom seen so far. The first layout records that maximum and reports -1. Any later layout with
 * a smaller bottom reports -3, and it repeats that on every such pass. A return to the maximum
 * after -3 reports -2.
 */
package com.qualerix.weidiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardListenRelativeLayouts extends RelativeLayout {

    private static final String TAG = KeyboardListenRelativeLayouts.class.getSimpleName();
    private boolean initialized = false;
    private boolean keyboardShown = false;
    private int maxHeight;
    private KeyboardStateListener keyboardStateListener;

    public KeyboardListenRelativeLayouts(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayouts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayouts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        keyboardStateListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initialized = true;
            // The first bottom is the starting maximum, so the comparison below cannot report -3
            // on this pass.
            maxHeight = bottom;
            if (null != keyboardStateListener) keyboardStateListener.onKeyboardStateChanged(-1);
        } else {
            maxHeight = maxHeight < bottom ? bottom : maxHeight;
        }

        if (initialized) {
            // For example, a first bottom of 1800 reports -1, then 1000 reports -3, and a later
            // 1800 reports -2.
            if (maxHeight > bottom) {
                keyboardShown = true;
                if (null != keyboardStateListener) keyboardStateListener.onKeyboardStateChanged(-3);
            }
        }


        if (initialized) {
            if (keyboardShown && (maxHeight == bottom)) {
                keyboardShown = false;
                if (null != keyboardStateListener) keyboardStateListener.onKeyboardStateChanged(
                        -2);
            }
        }
    }

    public interface KeyboardStateListener {
        /**
         * @param state :     -1:initialized; -2:keyboard disappear; -3:keyboard appear;
         */
        public void onKeyboardStateChanged(int state);
    }
}
