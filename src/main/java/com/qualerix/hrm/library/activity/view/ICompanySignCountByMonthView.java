package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.CompanySignMonthBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the company-wide sign counts of one month.
 */
public interface ICompanySignCountByMonthView extends IBaseView {

    /**
     * @param bean the company's sign counts of the month, or null when the request failed
     */
    void getCompanySignCountByMonth(CompanySignMonthBean bean);
}
