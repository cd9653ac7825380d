package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One approval (leave, expense or appeal flow) in the approval lists. flow_type_id tells the flow
 * kind ("2" is an expense); is_withdraw is 1 while the applicant may still withdraw it.
 */
public class ApprovalListModel implements Serializable {

    private String id;
    private String title;
    private String flow_type_id;
    private String step_text;
    private String create_time;
    private int is_withdraw;
    private UserInfoModel user_info;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFlow_type_id() {
        return flow_type_id;
    }

    public String getStep_text() {
        return step_text;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public UserInfoModel getUser_info() {
        return user_info;
    }
}
