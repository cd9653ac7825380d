package com.qualerix.dianshangbao.chat.model;

/**
 * A recorded video file listed in the video picker grid: file name, path, size, thumbnail uri and
 * duration. The entry with name and path "0" stands for the "record a new video" cell.
 */
public class BitmapEntity {

    private String name;
    private String path;
    private long size;
    private String uri_thumb;
    private long duration;

    public BitmapEntity(String name, String path, long size, String uri_thumb, long duration) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.uri_thumb = uri_thumb;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
