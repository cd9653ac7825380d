/*
 * Holds one row of a work log list, with enough to show a summary and its read, like and reply
 * state. The body text is the same nested DailyModel as in the detail view. There is no reply list
 * and no like_person list, only counts and flags. Every scalar here is a String, including
 * like_num and is_like, which DailyDetailModel keeps as ints. Every list is null until its setter
 * runs.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;
import java.util.List;

/**
 * 【工作日志列表Model】
 *
 */
public class DailyListModel implements Serializable {

    //content: {}												工作日志内容
    //	create_time: "1448004360", 工作日志创建时间
    //	end_date: "1448004360",  工作日志结束时间
    //	file: [{}]												工作日志附件
    //	id: 1,												工作日志id
    //	img: [{}]												工作日志图片
    //	is_del: "0", 是被删除										工作日志屏蔽
    //	reply_num: "0",   评论数量
    //	send_date: "1448004360", 工作日志发送时间
    //	start_date: "1448004360", 工作日志开始日期
    //	user_info: {}, 工作日志创建者信息										工作日志 工作计划 用户信息
    //	visit_id: 1, 工作日志流水id
    //	work_log_model: "周报", 工作日志模版
    //	work_log_type: 1 日报1 、周报2 、月报3						工作日志类型 0全部 1日报2周报3月报
    //	is_read: 1是否读过
    //	cc_to_dept：[]					//抄送部门
    //	cc_to_person：[ ]				//抄送人
    //	send_to_dept：[]				//发给部门
    //	send_to_person：[]				//发给人
    //	is_like:是否已点赞
    //	like_num：点赞数量

    private String like_num;

    /**
     * A String, so a count such as "3" must be parsed before any arithmetic, and a missing value
     * is null rather than 0.
     */
    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    /**
     * Kept as a String flag, while DailyDetailModel keeps the same key as an int.
     */
    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    private String is_like;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * id and visit_id are separate Strings, and both are null until set.
     */
    private String id;
    private String visit_id;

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

    /**
     * The nested DailyModel for the body text. It is null until setContent is called.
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
     * The header lists 1, 2 and 3 for the log types and 0 for all. The field stores the value as a
     * String, so compare it with equals.
     */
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
     * Lists of RequestModel. They return null rather than an empty list when the key was never
     * set.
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
     * The header describes these keys as arrays, but each is stored as a single String.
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

    /**
     * is_read is a String flag that only this list model and DailyListModelTest carry. The detail
     * model has no such field.
     */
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
     * All seven are Strings. The timestamps stay raw, for example "1448004360", until the caller
     * parses them.
     */
    private String create_time, send_date, start_date, end_date, is_del, is_read, reply_num;

	public MemberInfoVo getUser_info() {
		return user_info;
	}

	public void setUser_info(MemberInfoVo user_info) {
		this.user_info = user_info;
	}

	/**
	 * The same MemberInfoVo type as in DailyDetailModel, so creator info can move between the list
	 * row and the detail without conversion.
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
     * Both lists hold ImageModel and start null. Check for null before iterating.
     */
    private List<ImageModel> img, file;


}
