/*
 * Describes one leave request in full: the requester, the flow and step, text fields, leave
 * entries, reply comments and approval states, with the lists pre-filled as empty ArrayLists.
 * Unlike the expense and daily log classes, it does not implement Serializable. It therefore
 * cannot be written with Java object serialization, nor passed anywhere that needs a Serializable.
 * The int fields `to_deal` and `is_withdraw` default to 0, and the strings default to null.
 */
package com.my.baselibrary.manage.datamanage.beans;

import com.qualerix.dianshangbao.oawork.model.ApprovalStateModel;
import com.qualerix.dianshangbao.oawork.model.LeaveMultipleModel;
import com.qualerix.dianshangbao.oawork.model.UserInfoModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Without Serializable, any attempt to put this object into an ObjectOutputStream throws
 * NotSerializableException. An object that holds it in a field fails the same way.
 */
public class LeaveApplyDetailModel {

    private String id;
    private String step;
    private String visit_id;
    private String user_id;
    private String content;
    private String flow_type_id;
    private String send_to_person;
    private String reply_num;
    private String create_time;
    /**
     * Only this class has a modify time. The expense detail has just `create_time`.
     */
    private String modify_time;
    private String is_del;
    /**
     * `file` and `img` are both single strings here. The expense detail keeps images as a list of
     * ImageModel, so code shared between the two needs separate handling.
     */
    private String file;
    private String img;
    private UserInfoModel user_info;
    private String step_text;
    /**
     * Defaults to 0 when never set, and 0 cannot be told apart from an explicit zero. The same
     * holds for `is_withdraw`.
     */
    private int to_deal;
    private int is_withdraw;
    /**
     * The initializer makes the getter return an empty list for a fresh object. setMultiple(null)
     * undoes that, and the getter then returns null.
     */
    private List<LeaveMultipleModel> multiple = new ArrayList<>();
    private List<CommitModel> reply_list = new ArrayList<>();
    private List<ApprovalStateModel> agree_list = new ArrayList<>();

    public int getTo_deal() {
        return to_deal;
    }

    public void setTo_deal(int to_deal) {
        this.to_deal = to_deal;
    }

    /**
     * Returns the live list, so callers that sort or add to it change this object's approval data.
     */
    public List<ApprovalStateModel> getAgree_list() {
        return agree_list;
    }

    public void setAgree_list(List<ApprovalStateModel> agree_list) {
        this.agree_list = agree_list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFlow_type_id() {
        return flow_type_id;
    }

    public void setFlow_type_id(String flow_type_id) {
        this.flow_type_id = flow_type_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public List<LeaveMultipleModel> getMultiple() {
        return multiple;
    }

    public void setMultiple(List<LeaveMultipleModel> multiple) {
        this.multiple = multiple;
    }

    public List<CommitModel> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<CommitModel> reply_list) {
        this.reply_list = reply_list;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getSend_to_person() {
        return send_to_person;
    }

    public void setSend_to_person(String send_to_person) {
        this.send_to_person = send_to_person;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStep_text() {
        return step_text;
    }

    public void setStep_text(String step_text) {
        this.step_text = step_text;
    }

    public UserInfoModel getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoModel user_info) {
        this.user_info = user_info;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public void setIs_withdraw(int is_withdraw) {
        this.is_withdraw = is_withdraw;
    }
}
