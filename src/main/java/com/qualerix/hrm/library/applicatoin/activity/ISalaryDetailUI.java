package com.qualerix.hrm.library.applicatoin.activity;

import com.qualerix.hrm.library.applicatoin.bean.SalaryDetailBean;

import java.util.List;

/**
 * Payslip detail display, fed by SalaryDetailPresent.
 */
public interface ISalaryDetailUI {

    /**
     * @param list the lines of the payslip, never empty
     */
    void showData(List<SalaryDetailBean> list);

    /**
     * The payslip has no lines.
     */
    void NoData();

    /**
     * The request failed or its reply could not be read.
     */
    void exceptionError();
}
