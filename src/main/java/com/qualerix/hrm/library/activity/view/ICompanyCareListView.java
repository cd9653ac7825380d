package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.CompanyCareListBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the paged list of company care entries.
 */
public interface ICompanyCareListView extends IBaseView {

    /**
     * @param bean one page of company care entries, or null when the request failed
     */
    void getCompanyCareList(CompanyCareListBean bean);
}
