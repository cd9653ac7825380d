package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.BlessDetailBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing one received blessing.
 */
public interface IBlessDetailView extends IBaseView {

    /**
     * @param bean the blessing, or null when it could not be loaded
     */
    void getBlessDetail(BlessDetailBean bean);

    /**
     * @param result "success" when the blessing was marked read on the server, "fail" otherwise
     */
    void updateReadTip(String result);
}
