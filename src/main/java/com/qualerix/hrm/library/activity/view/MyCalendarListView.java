package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.MyCalendarListBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the member's own attendance calendar.
 */
public interface MyCalendarListView extends IBaseView {

    /**
     * @param bean the member's attendance calendar of the day, or null when the request failed
     */
    void getMyCalendarList(MyCalendarListBean bean);
}
