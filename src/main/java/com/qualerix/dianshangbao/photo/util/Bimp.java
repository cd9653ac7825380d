package com.qualerix.dianshangbao.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures currently picked in the album / camera screens (shared by the screens that show and
 * send them), and the sampled decoding used for their thumbnails.
 */
public class Bimp {

    /** Longest side, in pixels, of a decoded thumbnail. */
    private static final int THUMB_SIZE = 256;

    /** The picked pictures, in pick order. */
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /**
     * Decodes the image at path, sampled down by powers of two until both sides are at most
     * THUMB_SIZE px. Returns null when the file cannot be decoded.
     */
    public static Bitmap revitionImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while ((options.outWidth / sample) > THUMB_SIZE || (options.outHeight / sample) > THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
