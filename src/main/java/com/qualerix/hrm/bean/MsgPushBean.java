/*
 * Serializable holder for four push-notification settings, each a String with a plain getter and
 * setter: ignoreIm, ignoreImGroup, ignoreScene and pushAll. No value is checked or converted, so
 * any string, including null, is stored and returned as given.
 */
package com.qualerix.hrm.bean;

import java.io.Serializable;

public class MsgPushBean implements Serializable{

    public String getIgnoreIm() {
        return ignoreIm;
    }

    public void setIgnoreIm(String ignoreIm) {
        this.ignoreIm = ignoreIm;
    }

    public String getIgnoreImGroup() {
        return ignoreImGroup;
    }

    public void setIgnoreImGroup(String ignoreImGroup) {
        this.ignoreImGroup = ignoreImGroup;
    }

    public String getIgnoreScene() {
        return ignoreScene;
    }

    public void setIgnoreScene(String ignoreScene) {
        this.ignoreScene = ignoreScene;
    }

    public String getPushAll() {
        return pushAll;
    }

    public void setPushAll(String pushAll) {
        this.pushAll = pushAll;
    }

    /**
     * Since the class is Serializable, these four fields make up its serialized form.
     */
    private String ignoreIm;
    private String ignoreImGroup;
    private String ignoreScene;
    private String pushAll;
}
