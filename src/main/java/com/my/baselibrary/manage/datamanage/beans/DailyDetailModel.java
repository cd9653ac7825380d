/*
 * Carries the full record for one daily log entry. It holds the nested DailyModel text, the
 * sender, the recipients, attachments, replies and like data. The fields map one-to-one onto
 * getters and setters. `like_person`, `send_to_*` and `cc_to_*` appear in the accessors in a
 * different order from the field list. No list has an initializer, so every list getter returns
 * null until its setter runs. Unlike DailyListModel, `is_like` and `like_num` are int here, and
 * they default to 0 when never set.
 */
package com.my.baselibrary.manage.datamanage.beans;

import com.qualerix.dianshangbao.oawork.model.ImageModel;
import com.qualerix.dianshangbao.oawork.model.LikePersonModel;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.oawork.model.ReplyModel;
import com.qualerix.dianshangbao.oawork.model.RequestModel;
import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance walks every field, including the nested DailyModel, MemberInfoVo and the
 * elements of each list. Each of those classes must be Serializable at runtime for the write to
 * succeed. No serialVersionUID is declared.
 */
public class DailyDetailModel implements Serializable{

    private String id;
    private String visit_id;
    private String user_id;
    /**
     * The nested DailyModel holds the three text sections. A null here means the entry has no
     * content object at all, and readers must check for that before calling its getters.
     */
    private DailyModel content;
    private String work_log_type;
    private String work_log_model;
    private String create_time;
    private String send_date;
    private String start_date;
    private String end_date;
    private String is_del;
    /**
     * As an int, an unset value and an explicit 0 cannot be told apart. Copying from
     * DailyListModel, where this field is a String, needs a parse. For example, "1" becomes 1, and
     * a null or non-numeric string throws NumberFormatException from Integer.parseInt.
     */
    private int is_like;
    /**
     * Stays a String even though `like_num` is an int, so the two counts need different handling
     * when compared or shown.
     */
    private String reply_num;
    private int like_num;
    private MemberInfoVo user_info;
    private List<ReplyModel> reply;
    private List<ImageModel> file;
    private List<ImageModel> img;
    /**
     * Recipients are lists of RequestModel, while the cc fields just below are single strings.
     * Code that treats "send" and "cc" alike has to handle the two shapes.
     */
    private List<RequestModel> send_to_dept;
    private List<RequestModel> send_to_person;
    private String cc_to_dept;
    private String cc_to_person;

    /**
     * Has no initializer, like the other lists here. getLike_person returns null, not an empty
     * list, until setLike_person is called.
     */
    private List<LikePersonModel> like_person;

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public List<LikePersonModel> getLike_person() {
        return like_person;
    }

    public void setLike_person(List<LikePersonModel> like_person) {
        this.like_person = like_person;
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

    public DailyModel getContent() {
        return content;
    }

    public void setContent(DailyModel content) {
        this.content = content;
    }

    public String getWork_log_type() {
        return work_log_type;
    }

    public void setWork_log_type(String work_log_type) {
        this.work_log_type = work_log_type;
    }

    public String getWork_log_model() {
        return work_log_model;
    }

    public void setWork_log_model(String work_log_model) {
        this.work_log_model = work_log_model;
    }

    public List<RequestModel> getSend_to_dept() {
        return send_to_dept;
    }

    public void setSend_to_dept(List<RequestModel> send_to_dept) {
        this.send_to_dept = send_to_dept;
    }

    public List<RequestModel> getSend_to_person() {
        return send_to_person;
    }

    public void setSend_to_person(List<RequestModel> send_to_person) {
        this.send_to_person = send_to_person;
    }

    public String getCc_to_dept() {
        return cc_to_dept;
    }

    public void setCc_to_dept(String cc_to_dept) {
        this.cc_to_dept = cc_to_dept;
    }

    public String getCc_to_person() {
        return cc_to_person;
    }

    public void setCc_to_person(String cc_to_person) {
        this.cc_to_person = cc_to_person;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public MemberInfoVo getUser_info() {
        return user_info;
    }

    public void setUser_info(MemberInfoVo user_info) {
        this.user_info = user_info;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    /**
     * Returns the stored list itself. A caller that adds or removes items changes this object's
     * replies, and nothing updates `reply_num` to match.
     */
    public List<ReplyModel> getReply() {
        return reply;
    }

    public void setReply(List<ReplyModel> reply) {
        this.reply = reply;
    }

    public List<ImageModel> getFile() {
        return file;
    }

    public void setFile(List<ImageModel> file) {
        this.file = file;
    }

    public List<ImageModel> getImg() {
        return img;
    }

    public void setImg(List<ImageModel> img) {
        this.img = img;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
}
