package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * A picture or file attached to a work log, an expense or an announcement: the original address
 * (src), the thumbnail (thumb, or thumbsrc as announcements name it), the file name and its size in
 * bytes.
 */
public class ImageModel implements Serializable {

    private String src;
    private String thumb;
    private String thumbsrc;
    private String title;
    private String size;

    public String getSrc() {
        return src;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumbsrc() {
        return thumbsrc;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }
}
