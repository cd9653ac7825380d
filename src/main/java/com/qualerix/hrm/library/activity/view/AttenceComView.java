package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.CompanySignResultBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen listing the company's sign results of one day for one sign status.
 */
public interface AttenceComView extends IBaseView {

    /**
     * @param bean the sign results of the searched day, or null when the request failed
     */
    void getAttenceComReult(CompanySignResultBean bean);
}
