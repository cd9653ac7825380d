package com.qualerix.hrm.library.applicatoin.present;

import android.content.Context;

/**
 * Loads the lines of one payslip: an hrm login followed by the detail request.
 */
public interface ISalaryDetailPresent {

    void getMySalaryPayForApp(String id, String companyId, String loginUserId);

    void login(String companyId, String loginUserId, String phone);

    /**
     * Keeps the payslip id and starts with the login; the detail is requested once it succeeds.
     */
    void showDetailSalary(Context context, String companyId, String loginUserId, String id);
}
