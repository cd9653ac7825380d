package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.MonthCountListBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the paged monthly attendance table of the company.
 */
public interface MonthCountListView extends IBaseView {

    /**
     * @param bean one page of the monthly attendance table, or null when the request failed
     */
    void getMonthCountList(MonthCountListBean bean);
}
