package com.qualerix.hrm.library.model;

import com.qualerix.hrm.library.bean.FlowInfoBean;
import com.qualerix.hrm.library.bean.MultipleBean;
import com.my.baselibrary.net.ResultCallback;

import java.util.List;

/**
 * Server calls behind FieldPersonnelPresenter: field sign-in, company attendance counts and the
 * attendance appeal flow. Each reply reaches the callback as the raw JSON text.
 */
public interface IFieldPersonnelModel {

    /**
     * Signs in away from the office, with a remark and the ids of the uploaded pictures.
     */
    void signInOutSide(String companyId, String userId, String ruleId, String address, String signTime, String longitude,
                       String latitude, String description, String signPicture, ResultCallback<String> callback);

    /**
     * Company-wide sign counts of one day.
     */
    void companySignCountByDay(String companyId, String userId, String signDay, ResultCallback<String> callback);

    /**
     * Company-wide sign counts of one month.
     */
    void companySignCountByMonth(String companyId, String userId, String signMonth, ResultCallback<String> callback);

    /**
     * One page of the company's monthly attendance table.
     */
    void signMonthCountTable(String companyId, String userId, String signMonth, int pageNum, int pageSize, ResultCallback<String> callback);

    /**
     * The company's sign results of one day that have the given sign status.
     */
    void companySignResultListByDay(String companyId, String userId, String signDay, String signStatus, ResultCallback<String> callback);

    /**
     * Submits an attendance appeal flow with its custom fields.
     */
    void addFlowInfo(String companyId, String userId, FlowInfoBean flowInfoBean, List<MultipleBean> custom, ResultCallback<String> callback);

    /**
     * One member's attendance calendar around the given work date.
     */
    void myCalendarList(String companyId, String userId, String workDate, String memberId, ResultCallback<String> callback);
}
