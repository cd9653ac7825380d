package com.qualerix.hrm.core.beans;

import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.photo.util.ImageItemModel;

import java.io.Serializable;
import java.util.List;

/**
 * Draft of a daily (1), weekly (2) or monthly (3) work report, stored serialized by
 * WorkReportStore until it is submitted.
 */
public class WorkReportBean implements Serializable {
    private int reportType;
    private String todayReport;
    private String tomorrowReport;
    private String learning;
    private List<ImageItemModel> pictures;
    private List<MemberInfoVo> memberList;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getTodayReport() {
        return todayReport;
    }

    public void setTodayReport(String todayReport) {
        this.todayReport = todayReport;
    }

    public String getTomorrowReport() {
        return tomorrowReport;
    }

    public void setTomorrowReport(String tomorrowReport) {
        this.tomorrowReport = tomorrowReport;
    }

    public String getLearning() {
        return learning;
    }

    public void setLearning(String learning) {
        this.learning = learning;
    }

    public List<ImageItemModel> getPictures() {
        return pictures;
    }

    public void setPictures(List<ImageItemModel> pictures) {
        this.pictures = pictures;
    }

    public List<MemberInfoVo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberInfoVo> memberList) {
        this.memberList = memberList;
    }

    /**
     * True when the bean holds something worth keeping as a draft: any non-blank text or at
     * least one picture. The member list alone does not count.
     */
    public boolean isNotEmpty(WorkReportBean bean) {
        if (bean == null) {
            return false;
        }
        return notBlank(bean.todayReport) || notBlank(bean.tomorrowReport) || notBlank(bean.learning)
                || (bean.pictures != null && !bean.pictures.isEmpty());
    }

    private static boolean notBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}
