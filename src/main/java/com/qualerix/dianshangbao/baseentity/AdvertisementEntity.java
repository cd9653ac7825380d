package com.qualerix.dianshangbao.baseentity;

import java.io.Serializable;

/**
 * Target of a banner or app tag: how to jump (jumpType) and the app to open or download
 * (package, launch activity, download url, title, app type).
 */
public class AdvertisementEntity implements Serializable {

    private int jumpType;
    private String packet;
    private String downloadUrl;
    private String activity;
    private String title;
    private int apptype;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getPacket() {
        return packet;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }
}
