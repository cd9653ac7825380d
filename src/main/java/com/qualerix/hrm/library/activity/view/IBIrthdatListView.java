package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.BirthThreeBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the list of colleagues with an upcoming birthday.
 */
public interface IBIrthdatListView extends IBaseView {

    /**
     * @param bean the colleagues with an upcoming birthday, or null on a non-zero code
     */
    void getListBirthEmp(BirthThreeBean bean);
}
