/*
 * Holds the detail of one expense application. This covers the request text and step state, the
 * line items in multiple, comments in reply_list, approval states in agree_list, and images in
 * img_list. All four lists start as empty ArrayLists, so their getters return non-null unless a
 * caller passes null to a setter. The remaining scalars are Strings, apart from the int flags
 * to_deal and is_withdraw. file is a single String, separate from the image list.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpensesApplyDetailModel implements Serializable {

    /**
     * Twelve String fields, all null until set. step and step_text are kept as two separate
     * values, and flow_type_id is a String here but an int in ChatExpensesModel.
     */
    private String  content, step, create_time, is_del, file, reply_num,step_text,id,visit_id,user_id,flow_type_id,send_to_person;
    private UserInfoModel user_info;

    public List<ImageModel> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<ImageModel> img_list) {
        this.img_list = img_list;
    }

    /**
     * Starts as an empty list, unlike img_list in LeaveApplyDetailModel, which starts null.
     */
    private List<ImageModel> img_list=new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFlow_type_id() {
        return flow_type_id;
    }

    public void setFlow_type_id(String flow_type_id) {
        this.flow_type_id = flow_type_id;
    }

    public String getSend_to_person() {
        return send_to_person;
    }

    public void setSend_to_person(String send_to_person) {
        this.send_to_person = send_to_person;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public UserInfoModel getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoModel user_info) {
        this.user_info = user_info;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getStep_text() {
        return step_text;
    }

    public void setStep_text(String step_text) {
        this.step_text = step_text;
    }

    public int getTo_deal() {
        return to_deal;
    }

    public void setTo_deal(int to_deal) {
        this.to_deal = to_deal;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public void setIs_withdraw(int is_withdraw) {
        this.is_withdraw = is_withdraw;
    }

    /**
     * Both default to 0 when never set. By the note below, a to_deal of 0 reads as not pending, so
     * an unset value shows as not pending.
     */
    private int to_deal,is_withdraw;
    //	"to_deal": 	 0 非待办  1 待办
    public List<ExpensesMultipleItemModel> getMultiple() {
        return multiple;
    }

    public void setMultiple(List<ExpensesMultipleItemModel> multiple) {
        this.multiple = multiple;
    }

    /**
     * An empty list at construction. A setter call with null replaces it and removes that
     * guarantee.
     */
    private List<ExpensesMultipleItemModel> multiple =new ArrayList<>();

    public List<CommitModel> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<CommitModel> reply_list) {
        this.reply_list = reply_list;
    }

    /**
     * Holds CommitModel entries, the same comment type used by the leave detail. It starts empty.
     */
    private List<CommitModel> reply_list = new ArrayList<>();

    public List<ApprovalStateModel> getAgree_list() {
        return agree_list;
    }

    public void setAgree_list(List<ApprovalStateModel> agree_list) {
        this.agree_list = agree_list;
    }


    /**
     * Starts empty. setAgree_list replaces the whole list instead of merging into it.
     */
    private List<ApprovalStateModel> agree_list = new ArrayList<>();
}
