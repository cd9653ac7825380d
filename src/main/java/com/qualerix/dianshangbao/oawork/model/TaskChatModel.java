/*
 * Is filled through setters, turned into the JSON of a chat message and read back through getters
 * when that message is used. Five fields, user_id, visit_id, send_to_person, sendId and task_type,
 * have setters only: they are carried in the JSON but cannot be read through this class.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * A task as shared into a chat message (sent as JSON). workType and workId identify the work item
 * the message opens.
 */
public class TaskChatModel implements Serializable {

    private String title;
    private String content;
    /**
     * Both dates are kept as the strings given, with no parsing and no check that the start comes
     * before the expiry.
     */
    private String start_date;
    private String expire_date;
    private String name;
    private String user_id;
    private String visit_id;
    private String send_to_person;
    private String sendId;
    /**
     * task_type and workType are separate ints; setting one does not change the other.
     */
    private int task_type;
    /**
     * workType and workId together identify the item to open; until set they are 0 and null.
     */
    private int workType;
    private String workId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public void setSend_to_person(String send_to_person) {
        this.send_to_person = send_to_person;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
