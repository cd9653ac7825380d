package com.qualerix.dianshangbao.chat.model;

import android.graphics.Bitmap;

/**
 * One smiley cell of the smiley panels: its label (name, or emoName for asset smileys), and its
 * image either as a drawable resource (meoid) or as a decoded bitmap.
 */
public class SmileModel {

    private String name;
    private int meoid;
    private String emoName;
    private Bitmap bitmap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMeoid() {
        return meoid;
    }

    public void setMeoid(int meoid) {
        this.meoid = meoid;
    }

    public String getEmoName() {
        return emoName;
    }

    public void setEmoName(String emoName) {
        this.emoName = emoName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
