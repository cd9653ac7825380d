package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One reply under a work log. receive_uid and receive_uname name the user answered, if any.
 * deal_type 0 means the reply can be handled (answered or deleted) by the current user.
 */
public class ReplyModel implements Serializable {

    private String id;
    private String user_id;
    private String user_name;
    private String user_pic;
    private String receive_uid;
    private String receive_uname;
    private String reply_con;
    private String create_time;
    private int deal_type;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getReceive_uid() {
        return receive_uid;
    }

    public String getReceive_uname() {
        return receive_uname;
    }

    public String getReply_con() {
        return reply_con;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDeal_type() {
        return deal_type;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }
}
