/*
 * An ImageView that checks on every draw where its visible bottom edge lies relative to the
 * display height. It calls keyBoardHide when that edge is within the StringJoinUtil.dp2px(80.0F)
 * margin of the display bottom, and keyBoardShow otherwise, so callbacks repeat on each redraw
 * rather than only on changes.
 */
package com.qualerix.weidiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.StringJoinUtil;

public class KeyBoardListenerLayout extends ImageView {

    public interface KeyBoardListener{
        void keyBoardShow();
        void keyBoardHide();
    }

    private KeyBoardListener keyBoardListener;
    Context context;
    private int lastBottom = 0;

    public void setKeyBoardListener(KeyBoardListener l)
    {
        keyBoardListener = l;
    }

    public KeyBoardListenerLayout(Context context) {
        super(context);
        this.context = context;
    }
    public KeyBoardListenerLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        this.context = context;
    }
    public KeyBoardListenerLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The context is cast to Activity, so the view works only inside an Activity.
        int screenHeight = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, and then no
        // callback fires.
        if(getGlobalVisibleRect(rect))
        {
            if(rect.bottom > screenHeight - StringJoinUtil.dp2px(80.0F))
            {
                if(keyBoardListener != null)
                    keyBoardListener.keyBoardHide();
                lastBottom = rect.bottom;
            } else {
                if(keyBoardListener != null)
                    keyBoardListener.keyBoardShow();
            }
        }

    }
}
