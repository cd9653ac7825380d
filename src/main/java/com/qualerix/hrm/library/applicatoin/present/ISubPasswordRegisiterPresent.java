package com.qualerix.hrm.library.applicatoin.present;

/**
 * Registration and retrieval of the second-level password through an SMS check code.
 */
public interface ISubPasswordRegisiterPresent {

    void login(String employeeNo, String passward, String sms_check);

    void sendSMSOfCheckCode(String phone);

    void validateCheckCode(String phone, String checkCode);

    void updateSecondaryPwd(String user_id, String secondaryPwd, String userId);

    /**
     * Validates the check code of phone and, once it is accepted, saves secondaryPwd.
     */
    void checkAndUpdatePwd(String phone, String checkCode, String user_id, String secondaryPwd);
}
