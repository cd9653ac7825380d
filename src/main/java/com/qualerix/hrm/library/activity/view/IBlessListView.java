package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.BlessBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the paged blessing wall.
 */
public interface IBlessListView extends IBaseView {

    /**
     * @param bean one page of blessings, or null when the request failed
     */
    void getBlessList(BlessBean bean);
}
