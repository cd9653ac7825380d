/*
 * Draws a progress circle. init sets up three paints once, and setPercent stores a clamped value
 * and requests a redraw. onDraw then lays out a white disc, a grey ring and a blue arc, all
 * centred in the padded area.
 */
package com.my.baselibrary.weidiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round progress button (e.g. the record button): a grey ring with a coloured arc for the
 * percentage (0 to 100, starting at the top and running clockwise) around a filled centre.
 */
public class CirclePercentView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float strokeWidth;
    private int percent;

    public CirclePercentView(Context context) {
        super(context);
        init();
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 5 dp converted to pixels for the screen's density; the ring and the arc share this
        // width.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#dddddd"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // Round caps extend each end of the arc by half the stroke width.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#3f8cf4"));
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(Color.WHITE);
    }

    /** Percentage shown by the arc; values outside 0..100 are clamped. */
    public void setPercent(int percent) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the largest square inside the padding. Nothing is drawn until the view has a
        // positive size.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Inset by half the stroke so the stroke stays inside that square: with a 100 px square
        // and a 10 px stroke, the radius is 45 and the ring covers 40 to 50 px from the centre.
        float radius = size / 2f - strokeWidth / 2f;
        // The disc ends at the ring's inner edge, radius 40 in that example.
        canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, centerPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees starts the arc at the top and the sweep runs clockwise, so 25 percent draws
        // 90 degrees.
        canvas.drawArc(arcBounds, -90, 360f * percent / 100f, false, arcPaint);
    }
}
