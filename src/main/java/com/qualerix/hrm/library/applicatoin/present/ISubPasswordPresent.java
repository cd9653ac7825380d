package com.qualerix.hrm.library.applicatoin.present;

/**
 * Second-level password check: hrm login, whether a password exists, and the check of an entered
 * password.
 */
public interface ISubPasswordPresent {

    void login(String companyId, String loginUserId, String phone);

    void judgeHaveSubPasswordExit(String empNo, String companyId, String loginUserId);

    void subPasswordCheck(String empNo, String companyId, String secondaryPwd, String loginUserId);
}
