/*
 * Describes one reply in a thread: who wrote it, who receives it, its text, the parent ids it
 * hangs under and its flag fields, with an embedded UserInfoModel for the author. Every accessor
 * reads or writes a field directly, with no checks or conversion. The flag fields are kept as
 * strings and never parsed here. Their meaning is left to the code that reads them.
 */
package com.my.baselibrary.manage.datamanage.beans;

import com.qualerix.dianshangbao.oawork.model.UserInfoModel;
import java.io.Serializable;

/**
 * Java serialization of this class also writes `user_info`. If that object's class is not
 * Serializable, writing a CommitModel with a non-null `user_info` throws NotSerializableException.
 * No serialVersionUID is declared, so any change to the fields changes the computed version.
 */
public class CommitModel implements Serializable{

    private String create_time;
    private String id;
    private String is_agree;
    private String is_del;
    /**
     * `pid`, `pid_uid` and `reply_pid` are separate strings, and nothing here links them. A
     * consistent chain of ids has to be set by the caller.
     */
    private String pid;
    private String pid_uid;
    private String receive_name;
    private String receive_uid;
    private String reply_con;
    private String scene_type;
    private String visit_id;
    /**
     * Held by reference: the getter hands back the same object, and the setter stores whatever it
     * is given, including null.
     */
    private UserInfoModel user_info;
    private String user_id;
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

    public String getReply_pid() {
        return reply_pid;
    }

    public void setReply_pid(String reply_pid) {
        this.reply_pid = reply_pid;
    }
}
