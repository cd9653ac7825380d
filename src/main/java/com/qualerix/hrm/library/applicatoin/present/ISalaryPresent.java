package com.qualerix.hrm.library.applicatoin.present;

import android.content.Context;

/**
 * Loads the member's payslip list: an hrm login followed by the list request.
 */
public interface ISalaryPresent {

    void login(String companyId, String loginUserId, String phone);

    void getMyHistorySalaryPayList(String empNo, String companyId, String pageNum, String pageSize, String loginUserId, String phone);

    /**
     * Keeps the paging values and starts with the login; the list is requested once it succeeds.
     */
    void getList(Context context, String loginUserId, String empNo, String companyId, String pageNum, String pageSize, String phone);
}
