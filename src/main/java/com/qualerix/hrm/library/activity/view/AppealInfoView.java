package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen that submits an attendance appeal and receives the submit result.
 */
public interface AppealInfoView extends IBaseView {

    /**
     * @param result "0" when the appeal was accepted by the server, null otherwise
     */
    void getAppealInfo(String result);
}
