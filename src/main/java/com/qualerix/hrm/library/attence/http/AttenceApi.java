/*
 * Sends the three attendance requests (fetch the sign rule, fetch the sign records, sign in or
 * out) to one fixed endpoint through the shared ApiClient. Each method fills a map with companyId,
 * userId and from set to APP, plus its own extra fields. CommonParams.getBaseParams then combines
 * that map with an action name, which selects the server operation. The raw response string is
 * delivered to the caller's ResultCallback.
 */
package com.qualerix.hrm.library.attence.http;

import com.qualerix.hrm.library.core.CommonParams;
import com.my.baselibrary.net.ApiClient;
import com.my.baselibrary.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AttenceApi {

    private static AttenceApi instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AttenceApi getIns() {
        if (instance == null)
            instance = new AttenceApi();
        return instance;
    }

    public void getAttenceRule(String companyId, String userId, String token, ResultCallback<String> callback, Class<String> tClass) {

        String url = "https://hr-portal.example/hrm/api.do";
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);//厂商id
        params.put("userId", userId);//用户id
        params.put("from", "APP");
        // getBaseParams gets the map and the action name for the rule lookup. Only the action name
        // differs from getAttenceHistory below.
        ApiClient.getDefault().post(url, new CommonParams().getBaseParams(params, "attendanceRule/getSignRuleForApp"), null, callback, tClass);

    }

    public void getAttenceHistory(String companyId, String userId, String token, ResultCallback<String> callback, Class<String> tClass) {

        String url = "https://hr-portal.example/hrm/api.do";
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);//厂商id
        params.put("userId", userId);//用户id
        params.put("from", "APP");
        ApiClient.getDefault().post(url, new CommonParams().getBaseParams(params, "attendanceRule/getSignRecords"), null, callback, tClass);

    }

    /**
     * The coordinates arrive as strings and are sent under the keys longitude and latitude.
     * signType is passed through unchanged, so its values are agreed between the caller and the
     * server.
     */
    public void signInOrOut(String companyId, String userId, String ruleId, String address, String Lontitude, String Latitude, String signType, String token, ResultCallback<String> callback, Class<String> tClass) {

        String url = "https://hr-portal.example/hrm/api.do";
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);//厂商id
        params.put("userId", userId);//用户id
        params.put("ruleId", ruleId);//规则id
        params.put("address", address);//具体地址
        params.put("longitude", Lontitude);//经度
        params.put("latitude", Latitude);//纬度
        params.put("signType", signType);
        params.put("from", "APP");
        ApiClient.getDefault().post(url, new CommonParams().getBaseParams(params, "attendanceRule/signInOrOut"), null, callback, tClass);

    }

}
