package com.qualerix.albumlibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * One picture picked through the album library: its media id and file path. The thumbnail bitmap
 * is decoded (sampled) on first use.
 */
public class ImageItem2 implements Serializable {

    /** Longest side, in pixels, of the decoded thumbnail. */
    private static final int THUMB_SIZE = 256;

    private String imageId;
    private String imagePath;
    private transient Bitmap bitmap;

    public ImageItem2(String imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Thumbnail of the picture, or null when the file cannot be decoded.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sample = 1;
            while ((options.outWidth / sample) > THUMB_SIZE || (options.outHeight / sample) > THUMB_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }
}
