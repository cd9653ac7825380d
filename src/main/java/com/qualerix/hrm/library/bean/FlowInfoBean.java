package com.qualerix.hrm.library.bean;

import java.io.Serializable;

/**
 * Main part of an approval flow submitted from the appeal screen: text, attached file ids, flow type
 * and the comma-joined ids of the approvers.
 */
public class FlowInfoBean implements Serializable {

    private String content;  //appeal text
    private String file;  //picture ids, comma separated
    private String flowType;  //flow type
    private String sendToPerson;  //approver ids, comma separated

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getSendToPerson() {
        return sendToPerson;
    }

    public void setSendToPerson(String sendToPerson) {
        this.sendToPerson = sendToPerson;
    }
}
