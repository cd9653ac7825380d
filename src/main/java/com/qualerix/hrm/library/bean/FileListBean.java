package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * One picture attached to a blessing: the full picture address and its thumbnail address.
 */
public class FileListBean implements Serializable {

    private String url;  //picture address
    private String thumbUrl;  //thumbnail address

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
