package com.my.baselibrary.manage.datamanage.beans;

import android.graphics.Bitmap;

/**
 * One tile of a composed group avatar: either a loaded bitmap (pic set) or, when pic is empty, a
 * name drawn on a colour given as a "#rrggbb" string.
 */
public class CanvasImageModel {
    private String pic;
    private Bitmap bitmap;
    private String name;
    private String color;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
