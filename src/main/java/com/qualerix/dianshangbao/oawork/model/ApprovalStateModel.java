package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One step of an approval flow (agree_list of the leave and expense detail models): the
 * approver, the state text, the approval opinion and its time. is_agree is 0 for agreed and 1 for
 * rejected.
 */
public class ApprovalStateModel implements Serializable {

    private String id;
    private String name;
    private String pic;
    private String agree_text;
    private int is_agree;
    private String content;
    private String create_time;

    public String getId() {
        return id;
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
