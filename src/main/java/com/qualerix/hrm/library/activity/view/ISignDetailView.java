package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.SignDetailBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen listing one member's sign records of a month for one sign status.
 */
public interface ISignDetailView extends IBaseView {

    /**
     * @param bean the sign records of the month, or null when the request failed
     */
    void getSignDetailData(SignDetailBean bean);
}
