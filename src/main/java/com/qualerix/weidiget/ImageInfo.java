/*
 * Holds an image's natural size, taken from a Bitmap or a Drawable, and a scale from which
 * setScale derives the scaled size.
 */
package com.qualerix.weidiget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

class ImageInfo {
    public float imageWidth;
    public float imageHeight;
    public float offsetX;
    public float offsetY;
    /**
     * 为了显示缩放后的结果而引入的变量 图片没有缩放的时候实际的图片长度
     */
    public float scaledWidth;
    public float scaledHeight;
    private float scale;// 缩放率值

    private Bitmap bitmap;
    private Drawable drawable;


    /**
     * 缩放图片的方法
     *
     * @param xscale
     */
    public void setScale(float xscale) {
        // Scaled size is natural size times the factor: 200 x 100 at 1.5 gives 300 x 150. Before
        // setBitmap or setDrawable the natural size is 0, so the result is 0.
        scaledWidth = imageWidth * xscale;
        scaledHeight = imageHeight * xscale;
        scale = xscale;
    }

    public float getScale() {
        return scale;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
    }

    public void setDrawable(Drawable mdrawable) {
        drawable = mdrawable;
        // A drawable with no intrinsic size reports -1, which is stored as is.
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
    }

    public void copy(ImageInfo temp) {
        // Copies the other image's natural size into this one's scaled size and leaves scale
        // unchanged.
        scaledWidth = temp.imageWidth;
        scaledHeight = temp.imageHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
