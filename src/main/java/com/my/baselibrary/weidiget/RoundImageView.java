/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view. The path is rebuilt
 * on every size change and on every setCornerRadius call, and onDraw clips to it around the normal
 * image drawing.
 */
package com.my.baselibrary.weidiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (6dp by default).
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    /** Corner radius in pixels. */
    protected void setCornerRadius(float radius) {
        this.radius = radius;
        // Before the first layout the size is still 0; onSizeChanged rebuilds the path once the
        // real size is known.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    private void updatePath(int w, int h) {
        clipPath.reset();
        bounds.set(0, 0, w, h);
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a path exists, the image is drawn unclipped.
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // The save and restoreToCount pair keeps the clip to this image's own drawing, so later
        // drawing on the canvas is unaffected.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
