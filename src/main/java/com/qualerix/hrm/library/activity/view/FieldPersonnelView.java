package com.qualerix.hrm.library.activity.view;

import com.qualerix.hrm.library.attence.present.IBaseView;

/**
 * Screen that submits a sign-in made outside the office (field work).
 */
public interface FieldPersonnelView extends IBaseView {

    /**
     * @param code "0" when the field sign-in was accepted, null otherwise
     */
    void getFieldPersonnelResult(String code);
}
