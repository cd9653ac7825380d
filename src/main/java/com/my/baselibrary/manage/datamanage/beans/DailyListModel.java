/*
 * Carries a summary row for one daily log entry, with a read flag but no reply list and no liker
 * list. Every value except the nested objects and lists is a String, including `like_num` and
 * `is_like`. Those are ints in DailyDetailModel, so moving data between the two classes needs
 * explicit conversion. All fields start null, lists included, and the accessors read or write them
 * directly.
 */
package com.my.baselibrary.manage.datamanage.beans;

import com.qualerix.dianshangbao.oawork.model.ImageModel;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.oawork.model.RequestModel;
import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes the nested DailyModel, MemberInfoVo and the list elements.
 * Each of those classes must be Serializable at runtime. No serialVersionUID is declared, so any
 * change to the fields changes the computed version.
 */
public class DailyListModel implements Serializable{

    /**
     * Kept as a String, so arithmetic such as adding one after a like needs a parse and a
     * re-format. For example, "4" parses to 4, and the new value 5 is stored back as "5". A null
     * value fails that parse.
     */
    private String like_num;
    private String is_like;
    private String id;
    private String visit_id;
    private DailyModel content;
    private String work_log_type;
    private String work_log_model;
    private String create_time;
    private String send_date;
    private String start_date;
    private String end_date;
    private String is_del;
    /**
     * Only this summary class has a read flag; DailyDetailModel has none. Read state is lost if a
     * row is rebuilt from a detail object.
     */
    private String is_read;
    private String reply_num;
    private MemberInfoVo user_info;
    /**
     * `img` and `file` share the ImageModel element type. The two lists stay separate here, and
     * nothing checks what kind of item goes in each.
     */
    private List<ImageModel> img;
    private List<ImageModel> file;
    private List<RequestModel> send_to_dept;
    private List<RequestModel> send_to_person;
    private String cc_to_dept;
    private String cc_to_person;

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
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

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public MemberInfoVo getUser_info() {
        return user_info;
    }

    public void setUser_info(MemberInfoVo user_info) {
        this.user_info = user_info;
    }

    /**
     * Returns the stored list or null, with no copy made. A caller that changes it changes this
     * row.
     */
    public List<ImageModel> getImg() {
        return img;
    }

    public void setImg(List<ImageModel> img) {
        this.img = img;
    }

    public List<ImageModel> getFile() {
        return file;
    }

    public void setFile(List<ImageModel> file) {
        this.file = file;
    }
}
