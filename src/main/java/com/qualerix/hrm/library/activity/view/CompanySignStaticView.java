package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.CompanySignStaticBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the company-wide sign counts of one day.
 */
public interface CompanySignStaticView extends IBaseView {

    /**
     * @param bean the company's sign counts of the day, or null when the request failed
     */
    void getCompanySignStaticView(CompanySignStaticBean bean);
}
