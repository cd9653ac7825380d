package com.qualerix.hrm.library.model;

import com.my.baselibrary.net.ResultCallback;

/**
 * Server calls behind AttencePresenter: one member's attendance of a month. Each reply reaches the
 * callback as the raw JSON text.
 */
public interface IAttenceModel {

    /**
     * Counts of one member's sign results in a month.
     */
    void signRecordCountByMonth(String companyId, String userId, String memberId, String signMonth, ResultCallback<String> callback);

    /**
     * One member's sign records of a month that have the given sign status.
     */
    void signResultDetail(String companyId, String signMonth, String memberId, String signStatus, ResultCallback<String> callback);
}
