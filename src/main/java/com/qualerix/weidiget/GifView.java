/*
 * Plays a GIF decoded with Movie from an asset or file stream, looping it by redrawing itself.
 * setAsset and setSrc feed setMovie, which resets the shared state (movie, movieStart, playing)
 * and asks for a new layout and a redraw. onMeasure sizes the view to the GIF plus padding. Each
 * onDraw picks the frame from the elapsed time, scales the frame to fit and centres it, then
 * schedules the next frame while playing.
 */
package com.qualerix.weidiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF taken from the assets (setAsset) or from a file (setSrc), scaled to fit
 * the view and centred. Playback starts when a GIF is set or with start(), and loops.
 */
public class GifView extends View {

    private static final String TAG = "GifView";

    private Movie movie;
    /**
     * 0 means "not started yet": the next onDraw stores the current time here.
     */
    private long movieStart;
    private boolean playing;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie does not draw on a hardware canvas on every version.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Plays the GIF stored in the app's assets under fileName. */
    public void setAsset(String fileName) {
        // Declared outside the try so finally can close it even when decoding throws; it stays
        // null if open itself failed.
        InputStream in = null;
        try {
            in = getContext().getAssets().open(fileName);
            setMovie(Movie.decodeStream(in));
        } catch (IOException e) {
            Log.w(TAG, "cannot open asset " + fileName, e);
            // Clearing the movie stops drawing and returns onMeasure to the default View size.
            setMovie(null);
        } finally {
            close(in);
        }
    }

    /** Plays the GIF file at filePath. */
    public void setSrc(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            setMovie(Movie.decodeStream(in));
        } catch (IOException e) {
            Log.w(TAG, "cannot open file " + filePath, e);
            setMovie(null);
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Resetting movieStart makes the next onDraw start at the first frame; requestLayout is needed
     * because the measured size depends on the GIF's dimensions.
     */
    private void setMovie(Movie newMovie) {
        movie = newMovie;
        movieStart = 0;
        playing = movie != null;
        requestLayout();
        invalidate();
    }

    /** Starts (or restarts) the animation from its first frame. */
    public void start() {
        movieStart = 0;
        playing = movie != null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // For example a 100x80 GIF with 10px padding on each side gives 120x100, capped by an
        // AT_MOST size or replaced by an EXACTLY size.
        int width = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero width or height would divide by zero in the scale below.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (duration <= 0) {
            // Single-frame GIFs can report duration 0, which would make the modulo below throw.
            duration = 1000;
        }
        // Elapsed time modulo duration loops the animation: with duration 1200 and 2500 ms
        // elapsed, frame time 100 is shown.
        movie.setTime(playing ? (int) ((now - movieStart) % duration) : 0);

        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio fits both sides: a 100x100 GIF in a 200x100 area gets scale 1 and a
        // left offset of 50 plus padding.
        float scale = Math.min(availableWidth / movie.width(), availableHeight / movie.height());
        float left = getPaddingLeft() + (availableWidth - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availableHeight - movie.height() * scale) / 2f;

        // Saving and restoring keeps the translate and scale from affecting later drawing on this
        // canvas.
        int save = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);

        // This re-post drives the loop; it stops while the view is not VISIBLE or not playing.
        if (playing && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
