/*
 * Holds one task for display only: there are no setters, so every value comes from populating the
 * object from the list or detail response. user_info and task_person are two separate
 * UserInfoModel objects and can describe different users. step and step_text are stored apart from
 * the is_* flags, so nothing here keeps them in agreement.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.List;

/**
 * One task, as listed and as shown on the task detail screen. The is_* flags are 1 when set;
 * time_axis holds the task's steps and reply_list its comments.
 */
public class TaskListModel implements Serializable {

    private String id;
    private String user_id;
    private UserInfoModel user_info;
    private UserInfoModel task_person;
    private String title;
    private String content;
    private String start_date;
    private String expire_date;
    /**
     * step is stored as a string, not a number, so comparisons against it are string comparisons.
     */
    private String step;
    private String step_text;
    /**
     * Each is_* flag is a plain int that defaults to 0, read as not set, when the response leaves
     * it out.
     */
    private int is_del;
    private int is_expire;
    private int is_finish;
    private int is_forward;
    private int is_withdraw;
    /**
     * reply_num is a separate count, not computed from reply_list, so it can differ from the
     * list's size.
     */
    private int reply_num;
    private List<CommitModel> reply_list;
    private List<AgreeListModel> time_axis;
    /**
     * Returned as stored, with no copy, and null if never populated.
     */
    private List<String> button;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public UserInfoModel getUser_info() {
        return user_info;
    }

    public UserInfoModel getTask_person() {
        return task_person;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getStep() {
        return step;
    }

    public String getStep_text() {
        return step_text;
    }

    public int getIs_del() {
        return is_del;
    }

    public int getIs_expire() {
        return is_expire;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public int getIs_forward() {
        return is_forward;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public int getReply_num() {
        return reply_num;
    }

    public List<CommitModel> getReply_list() {
        return reply_list;
    }

    public List<AgreeListModel> getTime_axis() {
        return time_axis;
    }

    public List<String> getButton() {
        return button;
    }
}
