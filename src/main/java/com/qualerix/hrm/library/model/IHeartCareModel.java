package com.qualerix.hrm.library.model;

import com.my.baselibrary.net.ResultCallback;

/**
 * Server calls of the heart-care module: birthdays, blessings, work anniversaries and company
 * care. Each reply reaches the callback as the raw JSON text.
 */
public interface IHeartCareModel {

    /**
     * Colleagues with an upcoming birthday.
     */
    void getListBirthEmp(String companyId, String userId, ResultCallback<String> callback);

    /**
     * Birthday page of the colleague receiveUid.
     */
    void getBirthDetail(String companyId, String userId, String receiveUid, ResultCallback<String> callback);

    /**
     * Sends a greeting to blessUserId.
     */
    void sendGreetings(String companyId, String userId, String blessUserId, String blessContent, String blessType,
                       String customPicUrl, ResultCallback<String> callback);

    /**
     * Marks a received blessing as read.
     */
    void updateCareIsread(String companyId, String userId, String blessId, ResultCallback<String> callback);

    /**
     * Detail of one received blessing.
     */
    void getBlessingDetail(String companyId, String userId, String blessId, ResultCallback<String> callback);

    /**
     * One page of the blessing wall.
     */
    void getBlessings(String companyId, String userId, int pageIndex, int pageSize, ResultCallback<String> callback);

    /**
     * One page of the work-anniversary list; send is the chosen year filter.
     */
    void getAnniversaryCare(String companyId, String userId, int pageIndex, int pageSize, int send, ResultCallback<String> callback);

    /**
     * Detail of one company care entry.
     */
    void getCompanyCareDetail(String companyId, String userId, String blessingId, String queryDate, ResultCallback<String> callback);

    /**
     * One page of the company care list.
     */
    void getmpanyCareList(String companyId, String userId, int pageIndex, int pageSize, int send, ResultCallback<String> callback);

    /**
     * Number of colleagues with a work anniversary.
     */
    void getAnniversaryCount(String companyId, String userId, ResultCallback<String> callback);

    /**
     * One page of the heart-care messages of the user.
     */
    void getCareMessage(String companyId, String userId, int pageIndex, int pageSize, ResultCallback<String> callback);

    /**
     * Colleagues whose birthday falls within the next three days.
     */
    void getBirthThreeDays(String companyId, String userId, ResultCallback<String> callback);
}
