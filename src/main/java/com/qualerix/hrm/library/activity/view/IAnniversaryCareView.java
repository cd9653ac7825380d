package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.bean.AnniversaryCareBean;
import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen showing the paged list of colleagues' work anniversaries.
 */
public interface IAnniversaryCareView extends IBaseView {

    /**
     * @param bean one page of the work-anniversary list, or null when the request failed
     */
    void getAnniversaryCareList(AnniversaryCareBean bean);
}
