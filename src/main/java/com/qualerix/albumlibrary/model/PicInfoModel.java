package com.qualerix.albumlibrary.model;

import java.io.Serializable;

/**
 * One uploaded picture of an upload answer's result list; its id is what forms send.
 */
public class PicInfoModel implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
