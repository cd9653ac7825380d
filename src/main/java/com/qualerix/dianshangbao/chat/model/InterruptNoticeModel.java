package com.qualerix.dianshangbao.chat.model;

/**
 * Do-not-disturb entry of one notice type in the user's push config (config_push):
 * value "0" = do not disturb, "1" = push.
 */
public class InterruptNoticeModel {

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
