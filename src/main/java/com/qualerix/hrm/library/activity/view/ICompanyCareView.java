package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.CompanyCareBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing one company care entry.
 */
public interface ICompanyCareView extends IBaseView {

    /**
     * @param bean the company care or festival blessing, or null when it could not be loaded
     */
    void getCompanyCareDetail(CompanyCareBean bean);
}
