package com.qualerix.hrm.library.applicatoin.activity;

/**
 * Screen that registers or retrieves the second-level password, fed by SubPasswordRegisiterPresent.
 */
public interface ISubPasswordRegisterUI {

    /**
     * The password was saved.
     */
    void showData();

    /**
     * Nothing to show.
     */
    void NoData();

    /**
     * The request failed or its reply could not be read.
     */
    void exceptionError();

    /**
     * The server refused to save the password.
     */
    void regisiterOrRetriview();
}
