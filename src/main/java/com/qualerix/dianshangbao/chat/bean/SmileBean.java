package com.qualerix.dianshangbao.chat.bean;

/**
 * A built-in smiley of SmileData: its label (e.g. "[微笑]") and drawable resource.
 */
public class SmileBean {

    private String name;
    private int meoid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMeoid() {
        return meoid;
    }

    public void setMeoid(int meoid) {
        this.meoid = meoid;
    }
}
