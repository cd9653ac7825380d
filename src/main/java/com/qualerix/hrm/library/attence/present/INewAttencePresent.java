package com.qualerix.hrm.library.attence.present;

/**
 * Attendance screen requests: the member's sign rule, the sign history and the sign itself.
 */
public interface INewAttencePresent {

    void getAttenceRule(String companyId, String userId, String token);

    void getAttenceHistory(String companyId, String userId, String token);

    void signInOrOut(String companyId, String userId, String ruleId, String address, String Lon, String Lat, String signType, String token);
}
