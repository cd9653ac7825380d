package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One pending work item. sceneType: 1 task, 2 leave, 3 expense, 4 request to join the company,
 * 5 attendance appeal. step is 0 while undecided; stepDesc is the state text.
 */
public class MessageWaittingWorkModel implements Serializable {

    private String id;
    private int sceneType;
    private String userName;
    private String thumbSrc;
    private String remark;
    private String createTime;
    private int step;
    private String stepDesc;

    public String getId() {
        return id;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getUserName() {
        return userName;
    }

    public String getThumbSrc() {
        return thumbSrc;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getStepDesc() {
        return stepDesc;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }
}
