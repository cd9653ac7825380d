/*
 * Holds the full detail of one work log. The body text sits in a nested DailyModel. Recipients are
 * lists of RequestModel, replies are ReplyModel, files and images are ImageModel, and likes are
 * LikePersonModel. Every list field starts null, so each getter returns null until its setter
 * runs. is_like and like_num are ints here, but Strings in DailyListModel, so copying between the
 * list row and this detail needs parsing.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.List;

/**
 * 【工作日志Model】
 *
 */
public class DailyDetailModel implements Serializable{

//    cc_to_dept: 98,
//    cc_to_person: 35,
//    content: {},
//    create_time: "1460959965",
//    end_date: "1460959965",
//    file: [],
//    id: 0,
//    img: [],
//    is_del: "0",
//    is_like: 0,
//    like_num: 0,
//    like_person: [],
//    reply: [
//    {
//        create_time: "1460959965",
//            id: 1,
//            reply_con: "hello",
//            user_id: "1",
//            user_info: {}
//    },
//    ],
//    reply_num: "1",
//    send_date: "1460959965",
//    send_to_dept: [],
//    send_to_person: [],
//    start_date: "1460959965",
//    user_id: 3,
//    user_info: {},
//    visit_id: 2,
//    work_log_model: "周报",
//    work_log_type: 1

    private int is_like;

    /**
     * An int that defaults to 0 when the value is missing, so "never set" and "set to 0" look the
     * same.
     */
    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this model.
     * The list is null until setLike_person is called.
     */
    public List<LikePersonModel> getLike_person() {
        return like_person;
    }

    public void setLike_person(List<LikePersonModel> like_person) {
        this.like_person = like_person;
    }

    private List<LikePersonModel> like_person;

    /**
     * A String, although the sample shows id: 0, so compare ids with equals and never with ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;
    private String visit_id;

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

    private String user_id;

    /**
     * The nested DailyModel holding the three text sections. It is null until setContent is
     * called.
     */
    public DailyModel getContent() {
        return content;
    }

    public void setContent(DailyModel content) {
        this.content = content;
    }

    private DailyModel content;

    /**
     * Kept as a String even though the sample shows work_log_type: 1, so compare against "1" and
     * not against 1.
     */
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

    private String work_log_type;
    private String work_log_model;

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

    /**
     * The send_to targets are lists of RequestModel, but the cc_to targets below are single
     * Strings. The sample shows the cc_to values as plain numbers (98, 35).
     */
    private List<RequestModel> send_to_dept, send_to_person;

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
     * cc_to_dept and cc_to_person each hold one String. A caller cannot store several cc targets
     * here the way the send_to lists allow.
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

    public MemberInfoVo getUser_info() {
        return user_info;
    }

    public void setUser_info(MemberInfoVo user_info) {
        this.user_info = user_info;
    }

    /**
     * Stored apart from the reply list, and nothing here keeps the two in step. In the sample,
     * reply_num "1" happens to match the single reply.
     */
    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    /**
     * The timestamps stay as the raw strings from the sample, for example "1460959965". Callers
     * must parse them before comparing or formatting.
     */
    private String create_time, send_date, start_date, end_date, is_del, reply_num;
    /**
     * A MemberInfoVo, unlike the UserInfoModel used by CommitModel and the apply detail models.
     */
    private MemberInfoVo user_info;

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

    /**
     * An int that is not tied to the size of like_person. A caller who adds a liker must update
     * both values.
     */
    private int like_num;

    private List<ReplyModel> reply;
    /**
     * file and img share the ImageModel type, so only the field used tells attachments and
     * pictures apart.
     */
    private List<ImageModel> file, img;


}
