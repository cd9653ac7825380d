package com.qualerix.dianshangbao.photo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * One picked picture: media id, thumbnail and original paths, the prepared file to send, when it
 * was taken, and whether it is checked. The thumbnail bitmap is decoded on first use.
 */
public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    private File file;
    private Date picdate;
    private transient Bitmap bitmap;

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
        this.bitmap = null;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Date getPicdate() {
        return picdate;
    }

    public void setPicdate(Date picdate) {
        this.picdate = picdate;
    }

    /**
     * Thumbnail of the picture: decoded from the thumbnail path when there is one, else sampled
     * from the original. Null when neither can be decoded.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            if (thumbnailPath != null && new File(thumbnailPath).exists()) {
                bitmap = Bimp.revitionImageSize(thumbnailPath);
            }
            if (bitmap == null && imagePath != null) {
                bitmap = Bimp.revitionImageSize(imagePath);
            }
        }
        return bitmap;
    }
}
