/*
 * Abstract frame layout that keeps a progress fraction and, once inflated, puts a full-size
 * overlay behind its other children that paints a tinted background, a bitmap and the progress as
 * a whole percentage in the centre. setProgress stores the value and redraws both the layout and
 * the overlay. The overlay is created in onFinishInflate and starts hidden, so progressView is
 * null until inflation ends.
 */
package com.qualerix.dianshangbao.net.wediget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qualerix.hrm.R;

public abstract class NetProgress extends FrameLayout {
    ProgressView progressView;
    private float progress;
    /**
     * A single LayoutParams object shared by every instance; each overlay is sized to fill its
     * parent.
     */
    private static LayoutParams matchParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public NetProgress(Context context) {
        super(context);
    }

    public NetProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is read as a fraction, so 0.5 shows as "50%"; the overlay is only redrawn once
     * onFinishInflate has created it.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
        if (progressView != null) {
            progressView.invalidate();
        }
    }

    private class ProgressView extends View{
        private float radius;
        private float textSize;
        private Paint textPaint;
        private Paint backgroundPaint;
        float  centerX;
        float  centerY;
        private Paint  ringPaint;
        Bitmap bitmap;
        Matrix matrix = new Matrix();

        public ProgressView(Context context) {
            super(context);
            setup();
        }

        private void setup() {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.xyz);
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            backgroundPaint = new Paint();
            backgroundPaint.setColor(0x8A363434);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Integer division happens before the float assignment, so a width of 301 gives a
            // centerX of 150.
            centerX = w / 2;
            centerY = h / 2;
            // For a 300 by 200 view the radius is 200 / 1.2 ≈ 166.7, which makes textSize about
            // 24.
            radius = Math.min(w,h) / 1.2f;
            textSize = radius * 0.144f;

            ringPaint = new Paint();
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(0x8A363434);
            ringPaint.setAntiAlias(true);

            textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.GRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
            // The bitmap is drawn with the identity matrix, so it sits at the top-left corner at
            // its own size.
            canvas.drawBitmap(bitmap,matrix,ringPaint);

            // Casting truncates, so a progress of 0.456 shows as "45%".
            String hint = (int)(progress * 100) + "%";

            // The text is centred horizontally by subtracting half its measured width; adding
            // 0.368 × textSize to the baseline lowers the glyphs so they sit about on the vertical
            // centre.
            canvas.drawText(hint, centerX - textPaint.measureText(hint) / 2, centerY + 0.368f * textSize, textPaint);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = new ProgressView(getContext());
        progressView.setLayoutParams(matchParams);
        // Index 0 makes FrameLayout draw the overlay first, so it stays behind the children added
        // by inflation.
        addView(progressView, 0);
        progressView.setVisibility(GONE);
    }
}
