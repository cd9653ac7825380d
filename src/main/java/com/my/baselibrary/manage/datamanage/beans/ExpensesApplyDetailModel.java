/*
 * Describes one expense request in full: the requester, the flow and step, text and file fields,
 * reply comments, approval states, images and itemised entries. All four lists start as empty
 * ArrayLists, so their getters return an empty list, not null, unless a setter stores null.
 * `to_deal` and `is_withdraw` are ints that default to 0, and the other scalars are strings that
 * default to null.
 */
package com.my.baselibrary.manage.datamanage.beans;

import com.qualerix.dianshangbao.oawork.model.ApprovalStateModel;
import com.qualerix.dianshangbao.oawork.model.ExpensesMultipleItemModel;
import com.qualerix.dianshangbao.oawork.model.ImageModel;
import com.qualerix.dianshangbao.oawork.model.UserInfoModel;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialization also writes every element of the four lists and `user_info`. Each of those element
 * classes must be Serializable at runtime or the write fails. No serialVersionUID is declared.
 */
public class ExpensesApplyDetailModel implements Serializable {

    private String id;
    private String visit_id;
    private String user_id;
    private String flow_type_id;
    /**
     * A single String here, where the daily log classes use a list of RequestModel. Any splitting
     * of several recipients is left to the caller.
     */
    private String send_to_person;
    private String content;
    /**
     * `step` and `step_text` are independent strings. Setting one does not update the other.
     */
    private String step;
    private String create_time;
    private String is_del;
    /**
     * Stored as a single string, while images have their own list in `img_list`.
     */
    private String file;
    private UserInfoModel user_info;
    private String reply_num;
    private String step_text;
    /**
     * Primitive int, so 0 is indistinguishable from "never set". This holds for `is_withdraw` too.
     */
    private int to_deal;
    private int is_withdraw;
    /**
     * The initializer guarantees a non-null list for a freshly made object. A setter can still
     * replace it with null, and after that the getter returns null.
     */
    private List<ExpensesMultipleItemModel> multiple = new ArrayList<>();
    private List<CommitModel> reply_list = new ArrayList<>();
    private List<ApprovalStateModel> agree_list = new ArrayList<>();
    private List<ImageModel> img_list = new ArrayList<>();

    /**
     * Returns the live list, not a copy. Adding items through it changes this object directly.
     */
    public List<ExpensesMultipleItemModel> getMultiple() {
        return multiple;
    }

    public void setMultiple(List<ExpensesMultipleItemModel> multiple) {
        this.multiple = multiple;
    }

    public List<CommitModel> getReply_list() {
        return reply_list;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list show up
     * here.
     */
    public void setReply_list(List<CommitModel> reply_list) {
        this.reply_list = reply_list;
    }

    public List<ApprovalStateModel> getAgree_list() {
        return agree_list;
    }

    public void setAgree_list(List<ApprovalStateModel> agree_list) {
        this.agree_list = agree_list;
    }

    public List<ImageModel> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<ImageModel> img_list) {
        this.img_list = img_list;
    }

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
}
