package com.qualerix.dianshangbao.chat.model;

/**
 * A picture picked for sending in a chat: the local file and, once uploaded, its URL.
 */
public class ChatPicModel {

    private String fileurl;
    private String imgurl;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
