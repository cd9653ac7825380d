/*
 * Builds the request body for each heart-care call and posts it through Httpmanagers. Every public
 * method takes a fresh map from baseParams and adds only the keys its endpoint uses. It then
 * passes the map and a heartCare/... method path to post, which wraps both with
 * CommonParams.getBaseParams and sends them to Httpmanagers.BASEURLPOST_API with a String reply
 * type. Nothing is stored between calls.
 */
package com.qualerix.hrm.library.model;

import com.qualerix.hrm.library.core.CommonParams;
import com.qualerix.hrm.library.core.Httpmanagers;
import com.my.baselibrary.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the heart-care requests to the hrm api. Every request carries the company and user id and
 * "from" APP; the operation is chosen by the method name given to CommonParams.getBaseParams.
 */
public class HeartCareModel implements IHeartCareModel {

    /**
     * Returns a new map each time, so keys added by one call, such as blessId, never appear in a
     * later request.
     */
    private Map<String, Object> baseParams(String companyId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);//company id
        params.put("userId", userId);//user id
        params.put("from", "APP");
        return params;
    }

    /**
     * All twelve public calls go through here, so a change to the URL or the reply type affects
     * every heart-care request.
     */
    private void post(Map<String, Object> params, String method, ResultCallback<String> callback) {
        Httpmanagers.getDefault().post(Httpmanagers.BASEURLPOST_API,
                new CommonParams().getBaseParams(params, method), callback, String.class);
    }

    @Override
    public void getListBirthEmp(String companyId, String userId, ResultCallback<String> callback) {
        // This call needs no keys beyond the base three, so the fresh map is passed straight to
        // post; getAnniversaryCount and getBirthThreeDays do the same.
        post(baseParams(companyId, userId), "heartCare/getListBirthEmp", callback);
    }

    @Override
    public void getBirthDetail(String companyId, String userId, String receiveUid, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("receiveUid", receiveUid);//colleague whose birthday is shown
        post(params, "heartCare/getBirthDetail", callback);
    }

    @Override
    public void sendGreetings(String companyId, String userId, String blessUserId, String blessContent, String blessType,
                              String customPicUrl, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("blessUserId", blessUserId);//receiver of the greeting
        params.put("blessContent", blessContent);
        params.put("blessType", blessType);//1 birthday, 2 anniversary
        params.put("customPicUrl", customPicUrl);//picture ids, comma separated
        post(params, "heartCare/sendGreetings", callback);
    }

    @Override
    public void updateCareIsread(String companyId, String userId, String blessId, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        // Uses the same blessId key as getBlessingDetail, whereas getCompanyCareDetail sends its
        // id under blessingId.
        params.put("blessId", blessId);
        post(params, "heartCare/updateCareIsread", callback);
    }

    @Override
    public void getBlessingDetail(String companyId, String userId, String blessId, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("blessId", blessId);
        post(params, "heartCare/getBlessingDetail", callback);
    }

    @Override
    public void getBlessings(String companyId, String userId, int pageIndex, int pageSize, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        post(params, "heartCare/getBlessings", callback);
    }

    @Override
    public void getAnniversaryCare(String companyId, String userId, int pageIndex, int pageSize, int send, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // send goes in as an int next to the page keys. getmpanyCareList builds the same four
        // extra keys but posts to a different path.
        params.put("send", send);
        post(params, "heartCare/getAnniversaryCare", callback);
    }

    @Override
    public void getCompanyCareDetail(String companyId, String userId, String blessingId, String queryDate, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("blessingId", blessingId);
        // queryDate is passed through as the caller gives it; no format is checked here.
        params.put("queryDate", queryDate);
        post(params, "heartCare/getCompanyCareDetail", callback);
    }

    @Override
    public void getmpanyCareList(String companyId, String userId, int pageIndex, int pageSize, int send, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("send", send);
        // Posts the heartCare/getCompanyCareList path, so use that path string rather than the
        // method name when searching for this request.
        post(params, "heartCare/getCompanyCareList", callback);
    }

    @Override
    public void getAnniversaryCount(String companyId, String userId, ResultCallback<String> callback) {
        post(baseParams(companyId, userId), "heartCare/getAnniversaryCount", callback);
    }

    @Override
    public void getCareMessage(String companyId, String userId, int pageIndex, int pageSize, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        // Same paging keys as getBlessings; only the method path differs.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        post(params, "heartCare/getCareMessage", callback);
    }

    @Override
    public void getBirthThreeDays(String companyId, String userId, ResultCallback<String> callback) {
        post(baseParams(companyId, userId), "heartCare/getBirthThreeDays", callback);
    }
}
