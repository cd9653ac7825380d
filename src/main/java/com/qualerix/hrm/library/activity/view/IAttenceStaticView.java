package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.AttenceStaticBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing one member's attendance statistics of a month.
 */
public interface IAttenceStaticView extends IBaseView {

    /**
     * @param bean the month's attendance counts, or null when the request failed
     */
    void getAttenceStaticData(AttenceStaticBean bean);
}
