package com.qualerix.dianshangbao.chat.model;

/**
 * Do-not-disturb entry of one single chat (by IM number) in the user's push config
 * (config_push_im): value "0" = do not disturb, "1" = push.
 */
public class InterruptImModel {

    private String im_no;
    private String value;

    public String getIm_no() {
        return im_no;
    }

    public void setIm_no(String im_no) {
        this.im_no = im_no;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
