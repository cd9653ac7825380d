/*
 * A plain bean of six fields, each with a getter and a setter and no other logic; every value is a
 * String except the selected flag.
 */
package com.qualerix.dianshangbao.photo.util;

import java.io.Serializable;

/**
 * Storable copy of an {@link ImageItem} (for report drafts): ids and paths as strings, the
 * picture date formatted as text.
 */
public class ImageItemModel implements Serializable {

    private String imageId;
    private String thumbnailPath;
    private String imagePath;
    /**
     * Stored here under the name selected, while ImageItem exposes the same flag as its public
     * isSelected field.
     */
    private boolean selected;
    /**
     * Path of the prepared file, which ImageItem holds as a File.
     */
    private String filePath;
    /**
     * Date kept as text; this class neither sets nor checks its format.
     */
    private String picdate;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPicdate() {
        return picdate;
    }

    public void setPicdate(String picdate) {
        this.picdate = picdate;
    }
}
