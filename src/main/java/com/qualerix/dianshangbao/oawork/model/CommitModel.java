/*
 * Models one comment or approval remark on a workflow item, together with its parent link and the
 * commenter's details. Every scalar is a String, including the is_agree and is_del flags, so
 * callers compare text such as "0" and "1" rather than numbers. The nested UserInfoModel holds the
 * commenter's profile. This type is the element type of reply_list in both
 * ExpensesApplyDetailModel and LeaveApplyDetailModel, so the expense and leave screens share one
 * comment shape.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

public class CommitModel implements Serializable {
    //	"create_time":
    //	"id":     评论id
        //"is_agree":   1 驳回 0 同意
        //"is_del":     评论是否被删除  0 1
        //	"pid": 		父id
    //			"pid_uid": 	父级评论人id
    //			"receive_name": 	接受人姓名
    //			"receive_uid": 	接受人id
    //			"reply_con": 	评论内容
    //			"scene_type": 	 进入场景  0 考勤 1 打卡 2 聊天 3 表格 4 任务 5审批
    //			"user_id":        评论人id
    //			"user_info":       个人信息
    //			"visit_id":     工作流id

    private String create_time;
    private String id;
    /**
     * All ten values on this line are Strings, so flags and ids must be compared with equals. A
     * value that was never set stays null rather than "0".
     */
    private String is_agree, is_del, pid, pid_uid, receive_name, receive_uid, reply_con, scene_type, user_id,visit_id;

    /**
     * reply_pid does not appear in the key list above. It is stored and returned exactly as given
     * and is a separate field from pid.
     */
    public String getReply_pid() {
        return reply_pid;
    }

    public void setReply_pid(String reply_pid) {
        this.reply_pid = reply_pid;
    }

    /**
     * Declared after its accessors. Field order in a Java class does not affect the getter or
     * setter.
     */
    private String reply_pid;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(String is_agree) {
        this.is_agree = is_agree;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid_uid() {
        return pid_uid;
    }

    public void setPid_uid(String pid_uid) {
        this.pid_uid = pid_uid;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getReceive_uid() {
        return receive_uid;
    }

    public void setReceive_uid(String receive_uid) {
        this.receive_uid = receive_uid;
    }

    public String getReply_con() {
        return reply_con;
    }

    public void setReply_con(String reply_con) {
        this.reply_con = reply_con;
    }

    public String getScene_type() {
        return scene_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the stored nested object itself, so any change made to it through this reference
     * also shows in this comment.
     */
    public UserInfoModel getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoModel user_info) {
        this.user_info = user_info;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    /**
     * Null until setUser_info is called, so callers must check for null before reading the
     * commenter's fields.
     */
    private UserInfoModel user_info;


}
