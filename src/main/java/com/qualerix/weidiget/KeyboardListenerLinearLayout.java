/*
 * A RelativeLayout that takes the soft keyboard to be showing whenever its bottom lies above two
 * thirds of the display height. The listener is notified on every layout pass, before the children
 * are laid out.
 */
package com.qualerix.weidiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardListenerLinearLayout extends RelativeLayout {

    public interface KeyBoardVisibilityListener{
        void onKeyBoardShow();
        void onKeyBoardHide();
    }

    private KeyBoardVisibilityListener keyboardListener;
    private boolean keyBoardShowing = false;
    private Context context;

    public KeyboardListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeyboardListenerLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The context is cast to Activity. With a 1920-pixel display the threshold is 1280, so a
        // bottom of 1000 reports show and 1500 reports hide.
        if(bottom < ((Activity)this.getContext()).getWindowManager().getDefaultDisplay().getHeight() * 2 / 3){
            if (keyboardListener != null) {
                keyboardListener.onKeyBoardShow();
                // keyBoardShowing changes only while a listener is set, so isKeyBoardShowing stays
                // false without one.
                keyBoardShowing = true;
            }
        } else {
            if (keyboardListener != null) {
                keyboardListener.onKeyBoardHide();
                keyBoardShowing = false;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public boolean isKeyBoardShowing() {
        return keyBoardShowing;
    }

    public KeyBoardVisibilityListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyBoardVisibilityListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
