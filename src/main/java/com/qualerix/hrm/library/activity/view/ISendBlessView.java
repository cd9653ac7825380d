package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen that sends a greeting to a colleague.
 */
public interface ISendBlessView extends IBaseView {

    /**
     * @param result "success" when the greeting was sent, "fail" otherwise
     */
    void getSendBlessRet(String result);
}
