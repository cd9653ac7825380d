/*
 * Vertical letter index: the 27 entries of LETTERS are drawn evenly down the view, and each touch
 * is mapped to an entry by its y position. While a finger is down, the view shows a background,
 * highlights the touched entry, reports it to the listener and shows it in an optional TextView.
 * Lifting, cancelling or hideSideBar() clears all three.
 */
package com.my.baselibrary.dictionarysorting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.my.baselibrary.R;

import unnamed.ScreenUtil;

public class SideBar extends View {
    private OnTouchingLetterChangedListener listener;
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z", "#"};

    /**
     * -1 means no entry is highlighted; otherwise it is an index into LETTERS.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;

    public void setTextView(TextView mTextDialog) {
        this.textView = mTextDialog;
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 540 gives 20 px per row, so row i has its baseline at 20 *
        // (i + 1), placing A at 20 and # at 540.
        int singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // 更改字体颜色
            paint.setColor(Color.parseColor("#28b4f4"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // 更改字体大小
            paint.setTextSize(ScreenUtil.dip2px(12));
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // 水平居中，逐行向下绘制字母
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Clears the highlight colour and bold flag so they do not carry into the next letter,
            // which is why every paint setting is reapplied on each pass.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Scales y into the 27 rows: with height 540, y = 100 gives 5.0, which is index 5 (F). The
        // cast truncates toward zero, so y just above the top (-10 gives -0.5) still maps to 0,
        // while y at or below the bottom gives 27 and fails the range check.
        int tempIndex = (int) (y / getHeight() * LETTERS.length);// 数组中的下标

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener and TextView are updated only when the finger enters a different
                // row, so moving within one row fires nothing.
                if(oldSelectedIndex != tempIndex){
                    if(tempIndex>=0 && tempIndex < LETTERS.length){
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[tempIndex]);
                        }

                        if (textView != null) {
                            textView.setText(LETTERS[tempIndex]);
                            textView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = tempIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, which keeps the view receiving the rest of the gesture.
        return true;
    }

    public void hideSideBar(){
        selectedIndex = -1;
        invalidate();
        if (textView != null) {
            textView.setVisibility(INVISIBLE);
        }
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

}
