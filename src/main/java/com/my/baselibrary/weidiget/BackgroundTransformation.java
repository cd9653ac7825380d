/*
 * Darkens each loaded image by copying it onto a bitmap of the same size and painting a
 * translucent black layer over it. The requested output width and height are not used, so the
 * result keeps the source size.
 */
package com.my.baselibrary.weidiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation for card backgrounds: lays a translucent dark layer over the picture so
 * white text written on it stays readable.
 */
public class BackgroundTransformation extends BitmapTransformation {

    /**
     * An alpha of 0x4d is 77 of 255, about 30% black.
     */
    private static final int OVERLAY = Color.argb(0x4d, 0, 0, 0);

    public BackgroundTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap of the same size when Glide has one, otherwise allocates a new
        // one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Drawn after the picture so the layer covers it; drawColor blends with source-over.
        canvas.drawColor(OVERLAY);
        return result;
    }

    @Override
    public String getId() {
        // Glide builds its cache key from this id, so it must stay constant and distinct from
        // other transformations.
        return "com.my.baselibrary.weidiget.BackgroundTransformation";
    }
}
