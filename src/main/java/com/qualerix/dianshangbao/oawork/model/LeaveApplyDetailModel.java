/*
 * Holds the detail of one leave application. This covers the request text and step state, leave
 * segments in multiple, comments in reply_list, approval states in agree_list, and images. Unlike
 * the other models shown, this class does not implement Serializable, so it cannot be passed where
 * a Serializable is required. Images appear twice: as the String img and as the List img_list.
 * multiple, reply_list and agree_list start empty, but img_list starts null.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.util.ArrayList;
import java.util.List;

public class LeaveApplyDetailModel {

    /**
     * Fourteen Strings, all null until set. This includes modify_time, which the expense detail
     * lacks, and img as one String next to the img_list below.
     */
    private String  content,  create_time, file,  id, img,is_del,modify_time,reply_num,send_to_person,step,step_text,visit_id,flow_type_id,user_id;
    private UserInfoModel user_info;

    public int getTo_deal() {
        return to_deal;
    }

    public void setTo_deal(int to_deal) {
        this.to_deal = to_deal;
    }

    /**
     * Defaults to 0, which by the note below reads as already handled. Unlike the expense detail,
     * this field can also carry 3.
     */
    private int to_deal;
    // 是否待办 0 1 3  0 已办 1待办 3 转交
    public List<ApprovalStateModel> getAgree_list() {
        return agree_list;
    }

    public void setAgree_list(List<ApprovalStateModel> agree_list) {
        this.agree_list = agree_list;
    }

    /**
     * An empty ArrayList at construction, so iterating it is null-safe unless a setter passes
     * null.
     */
    private List<ApprovalStateModel> agree_list =new ArrayList<>();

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

    /**
     * A plain String. The structured images live in img_list, and nothing here keeps the two in
     * step.
     */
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

    /**
     * Holds LeaveMultipleModel items, not the ExpensesMultipleItemModel used by the expense
     * detail. It starts empty.
     */
    private List<LeaveMultipleModel> multiple=new ArrayList<>();

    public List<CommitModel> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<CommitModel> reply_list) {
        this.reply_list = reply_list;
    }

    /**
     * The same CommitModel element type as the expense detail. It starts empty.
     */
    private List<CommitModel > reply_list=new ArrayList<>();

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

    /**
     * Returns 0 when never set, which matches the first code in the note below.
     */
    public int getIs_withdraw() {
        return is_withdraw;
    }

    public void setIs_withdraw(int is_withdraw) {
        this.is_withdraw = is_withdraw;
    }

    //	 0  已审批  1 已审批可撤回  2 审批失败可删除  3 已审批，驳回时重填
    private int is_withdraw;

    public List<ImageModel> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<ImageModel> img_list) {
        this.img_list = img_list;
    }

    /**
     * Has no initializer, so it is null until setImg_list runs, unlike the other lists here. Check
     * for null before iterating.
     */
    private List<ImageModel> img_list;
}
