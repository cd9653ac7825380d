package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one received blessing: sender, text and the attached pictures.
 */
public class BlessDetailBean implements Serializable {

    private String userName;  //sender
    private String blessing;  //blessing text
    private List<FileListBean> fileList;  //attached pictures

    public String getUserName() {
        return userName;
    }

    public String getBlessing() {
        return blessing;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }
}
