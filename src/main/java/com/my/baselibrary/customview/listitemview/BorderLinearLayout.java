/*
 * LinearLayout that paints solid rectangles along any of its four edges, on top of its children.
 * Sizes, colour and an enable switch come from XML attributes in the two-argument constructor or
 * from the setters, which repaint through invalidate(). dispatchDraw then draws each side whose
 * size is above zero, using one shared Paint and one reused Rect.
 */
package com.my.baselibrary.customview.listitemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.my.baselibrary.R;

import unnamed.ScreenUtil;

public class BorderLinearLayout extends LinearLayout {
    private Paint borderPaint;
    /**
     * Static, so the instance field defaults below copy whatever value it holds when the view is
     * created; it is assigned only in the attribute constructor.
     */
    private static int defaultBorderSize;
    private int borderColor = 0xFFFF0000;

    private int leftBorderSize = defaultBorderSize;

    private int topBorderSize = defaultBorderSize;

    private int rightBorderSize = defaultBorderSize;

    private int bottomBorderSize = defaultBorderSize;

    private boolean borderEnable = true;

    private Rect borderRect = new Rect();

    public BorderLinearLayout(Context context) {
        super(context);
        initPaint();
    }

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before the attributes are read, so any size attribute left unset falls back to this
        // pixel value; the colour falls back to opaque red.
        defaultBorderSize = ScreenUtil.dip2px(1);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BorderLinearLayout, 0, 0);
        borderColor = array.getColor(R.styleable.BorderLinearLayout_border_colors, 0xFFFF0000);
        leftBorderSize = array.getDimensionPixelSize(R.styleable.BorderLinearLayout_border_left_size, defaultBorderSize);
        topBorderSize = array.getDimensionPixelSize(R.styleable.BorderLinearLayout_border_top_size, defaultBorderSize);
        rightBorderSize = array.getDimensionPixelSize(R.styleable.BorderLinearLayout_border_right_size, defaultBorderSize);
        bottomBorderSize = array.getDimensionPixelSize(R.styleable.BorderLinearLayout_border_bottom_size, defaultBorderSize);
        borderEnable = array.getBoolean(R.styleable.BorderLinearLayout_border_enable, true);
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
    }

    /**
     * Sizes are in pixels and are drawn as given; a value of zero or less hides that side.
     */
    public void setBorderSize(int leftBorderSize, int topBorderSize,
                              int rightBorderSize, int bottomBorderSize) {
        this.leftBorderSize = leftBorderSize;
        this.topBorderSize = topBorderSize;
        this.rightBorderSize = rightBorderSize;
        this.bottomBorderSize = bottomBorderSize;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public boolean isBorderEnable() {
        return borderEnable;
    }

    /**
     * Repaints only when the flag actually changes.
     */
    public void setBorderEnable(boolean borderEnable) {
        if (borderEnable != this.borderEnable) {
            this.borderEnable = borderEnable;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the borders land over them; where two sides meet, the
        // corner is painted twice.
        super.dispatchDraw(canvas);
        if (borderEnable) {
            int width = getWidth();
            int height = getHeight();
            if (leftBorderSize > 0) {
                borderRect.setEmpty();
                borderRect.set(0, 0, leftBorderSize, height);
                canvas.drawRect(borderRect, borderPaint);
            }
            if (topBorderSize > 0) {
                borderRect.setEmpty();
                borderRect.set(0, 0, width, topBorderSize);
                canvas.drawRect(borderRect, borderPaint);
            }
            if (rightBorderSize > 0) {
                borderRect.setEmpty();
                // For width 200, height 100 and right size 3, this fills x 197 to 200 over the
                // full height.
                borderRect.set(width - rightBorderSize, 0, width, height);
                canvas.drawRect(borderRect, borderPaint);
            }
            if (bottomBorderSize > 0) {
                borderRect.setEmpty();
                borderRect.set(0, height - bottomBorderSize, width, height);
                canvas.drawRect(borderRect, borderPaint);
            }
        }
    }

}
