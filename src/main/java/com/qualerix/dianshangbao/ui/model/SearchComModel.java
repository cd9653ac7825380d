package com.qualerix.dianshangbao.ui.model;

import java.io.Serializable;

/**
 * A company join application, or a company found by name: the company (visit_id, name, logo),
 * the applicant (name, nickname), the application id, remark and status (1 pending, 2 agreed,
 * 3 refused, 5 cancelled) and its creation / change times.
 */
public class SearchComModel implements Serializable {

    private String apply_id;
    private String user_id;
    private String visit_id;
    private String company_name;
    private String logo;
    private String name;
    private String nickname;
    private String remark;
    private int status;
    private String create_time;
    private String modify_time;

    public String getApply_id() {
        return apply_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getModify_time() {
        return modify_time;
    }
}
