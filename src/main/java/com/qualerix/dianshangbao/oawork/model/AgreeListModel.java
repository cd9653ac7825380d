package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One step of a task's time axis (time_axis in TaskListModel): who acted, the state text and
 * whether the step was agreed. is_agree is 0 for agreed and 1 for rejected.
 */
public class AgreeListModel implements Serializable {

    private String user_id;
    private String name;
    private String pic;
    private String agree_text;
    private int is_agree;
    private String content;
    private String create_time;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getAgree_text() {
        return agree_text;
    }

    public int getIs_agree() {
        return is_agree;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
