package com.qualerix.hrm.library.applicatoin.activity;

import com.qualerix.hrm.library.applicatoin.bean.HistorySalaryPayList;

import java.util.List;

/**
 * Payslip list screen, fed by SalaryPresent.
 */
public interface ISalaryUI {

    /**
     * @param list the payslips sent to the member, never empty
     */
    void showData(List<HistorySalaryPayList.ResultBean> list);

    /**
     * No payslip has been sent to the member yet.
     */
    void showNoDataViews();

    /**
     * The request failed or its reply could not be read.
     */
    void exceptionError();
}
