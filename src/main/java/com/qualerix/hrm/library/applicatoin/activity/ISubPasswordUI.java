package com.qualerix.hrm.library.applicatoin.activity;

/**
 * Second-level password entry screen, fed by SubPasswordPresent.
 */
public interface ISubPasswordUI {

    /**
     * The entered password is right.
     */
    void showData();

    /**
     * The entered password is wrong.
     */
    void NoData();

    /**
     * The request failed or its reply could not be read.
     */
    void exceptionError();

    /**
     * @param isFirst true when a password already exists, so the register/retrieve entry is hidden
     */
    void showRegisiterOrForgetPsdView(boolean isFirst);
}
