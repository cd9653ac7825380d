package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * One uploaded picture as listed in the "fileInfo" array of an upload response.
 */
public class PictureInfoBean implements Serializable {

    private int id;  //picture id

    public int getId() {
        return id;
    }
}
