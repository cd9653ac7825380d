package com.qualerix.dianshangbao.chat.model;

/**
 * Display size in pixels of a chat picture bubble (see ImageSizeUtils).
 */
public class ImageSize {

    private int width;
    private int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
