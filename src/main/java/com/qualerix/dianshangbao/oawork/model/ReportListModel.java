/*
 * Carries one report row from the list response plus two positions written later by the adapter.
 * isRead, likeId, likeNum and replyNum have setters, so the row object held by the list can be
 * changed in place and the change appears when that row is drawn again. All other fields have
 * getters only and keep the values they were populated with.
 */
package com.qualerix.dianshangbao.oawork.model;

import com.qualerix.dianshangbao.mailist.model.DepartMentVo;

import java.io.Serializable;
import java.util.List;

/**
 * One work report row of the work report list. workReportType is "1" daily, "2" weekly,
 * "3" monthly. pid and cid are the group and child positions of the row in the expandable list,
 * set by the adapter.
 */
public class ReportListModel implements Serializable {

    private int id;
    private String workReportType;
    private String userName;
    private String logo;
    private String createTime;
    private List<DepartMentVo> deptList;
    /**
     * The report body is always typed as DailyModel, whatever the workReportType of the row.
     */
    private DailyModel content;
    private int isRead;
    private int likeId;
    private int likeNum;
    /**
     * replyNum is a plain stored count; no reply list is kept here to derive it from.
     */
    private int replyNum;
    /**
     * pid and cid are not part of the response data; both stay 0 until set, so a row never
     * positioned reads as group 0, child 0, the same as the real first row.
     */
    private int pid;
    private int cid;

    public int getId() {
        return id;
    }

    public String getWorkReportType() {
        return workReportType;
    }

    public String getUserName() {
        return userName;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<DepartMentVo> getDeptList() {
        return deptList;
    }

    public DailyModel getContent() {
        return content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
