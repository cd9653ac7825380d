package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.UseInfoBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing one colleague's birthday page.
 */
public interface IUserBirthdayView extends IBaseView {

    /**
     * @param bean the colleague's birthday information, or null when it could not be loaded
     */
    void getUserBirhtdayInfo(UseInfoBean bean);
}
