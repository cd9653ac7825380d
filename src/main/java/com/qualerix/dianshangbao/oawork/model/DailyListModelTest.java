/*
 * Holds a work log list row as a serializable bean, with the same shape as DailyListModel minus
 * the like fields and the send_to lists. It carries the id, body, type, cc targets, timestamps,
 * read and reply state, creator info, images and files. Despite the name, it has no test logic:
 * each member is a plain field with a getter and setter. Every field is null until set.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.List;

/**
 * 【工作日志列表Model】
 *
 */
public class DailyListModelTest implements Serializable {

    //content: {}
    //	create_time: "1448004360",
    //	end_date: "1448004360",
    //	file: [{}]  日志附件
    //	id: 1,
    //	img: [{}] //附带图片
    //	is_del: "0", 是否删除
    //	reply_num: "0", 回复数量
    //	send_date: "1448004360",
    //	start_date: "1448004360",
    //	user_info: {}, 用户的信息
    //	visit_id: 1,
    //	work_log_model: "周报", 日志模式
    //	work_log_type: 1 日志类型


    public String getId() {
        // Returns null until setId is called, because the field has no initializer.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    private String visit_id;

    public DailyModel getContent() {
        return content;
    }

    public void setContent(DailyModel content) {
        this.content = content;
    }

    /**
     * The same DailyModel body type as the other log models, so the text sections read the same
     * way in each.
     */
    private DailyModel content;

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

    /**
     * Both are Strings, so the type code from the sample (1) is compared as "1".
     */
    private String work_log_type;
    private String work_log_model;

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

    /**
     * Single Strings, not lists, matching DailyListModel.
     */
    private String cc_to_dept, cc_to_person;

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

    /**
     * The raw timestamp strings and the is_del, is_read and reply_num flags are all kept as text,
     * with no parsing.
     */
    private String create_time, send_date, start_date, end_date, is_del, is_read, reply_num;

    public MemberInfoVo getUser_info() {
        return user_info;
    }

    public void setUser_info(MemberInfoVo user_info) {
        this.user_info = user_info;
    }

    /**
     * A MemberInfoVo, as in the other list and detail log models.
     */
    private MemberInfoVo user_info;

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

    /**
     * ImageModel lists with no initializer, so both getters return null until their setters run.
     */
    private List<ImageModel> img, file;


}
