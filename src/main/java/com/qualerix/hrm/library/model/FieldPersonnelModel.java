/*
 * Builds the request body for each attendance and appeal call and hands it to the shared HTTP
 * poster. Each public method starts from a fresh map from baseParams, adds its own keys, then
 * calls post with a server method path such as attendanceRecord/signInOutSide. post merges the map
 * and path through CommonParams.getBaseParams and sends the result to
 * Httpmanagers.BASEURLPOST_API, asking for a String reply. The class keeps no state between calls,
 * so its methods can be called in any order.
 */
package com.qualerix.hrm.library.model;

import com.qualerix.hrm.library.bean.FlowInfoBean;
import com.qualerix.hrm.library.bean.MultipleBean;
import com.qualerix.hrm.library.core.CommonParams;
import com.qualerix.hrm.library.core.Httpmanagers;
import com.my.baselibrary.net.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts the field sign-in, company attendance and appeal requests to the hrm api. Every request
 * carries the company and user id and "from" APP; the operation is chosen by the method name.
 */
public class FieldPersonnelModel implements IFieldPersonnelModel {

    /**
     * A new map per call keeps the extra keys of one request, such as ruleId or signMonth, out of
     * the next one. HashMap accepts null values, so a null argument becomes a null entry rather
     * than being dropped.
     */
    private Map<String, Object> baseParams(String companyId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);//company id
        params.put("userId", userId);//user id
        params.put("from", "APP");
        return params;
    }

    /**
     * Every call here posts to the same URL; what differs is the method path passed with the
     * params, and String.class asks for the reply as text.
     */
    private void post(Map<String, Object> params, String method, ResultCallback<String> callback) {
        Httpmanagers.getDefault().post(Httpmanagers.BASEURLPOST_API,
                new CommonParams().getBaseParams(params, method), callback, String.class);
    }

    @Override
    public void signInOutSide(String companyId, String userId, String ruleId, String address, String signTime, String longitude,
                              String latitude, String description, String signPicture, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("ruleId", ruleId);//rule id
        params.put("address", address);
        params.put("signTime", signTime);//server time of the sign-in
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("description", description);//remark
        params.put("signPicture", signPicture);//picture ids, comma separated
        post(params, "attendanceRecord/signInOutSide", callback);
    }

    @Override
    public void companySignCountByDay(String companyId, String userId, String signDay, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("signDay", signDay);
        post(params, "attendanceRecord/companySignCountByDay", callback);
    }

    @Override
    public void companySignCountByMonth(String companyId, String userId, String signMonth, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("signMonth", signMonth);
        post(params, "attendanceRecord/companySignCountByMonth", callback);
    }

    @Override
    public void signMonthCountTable(String companyId, String userId, String signMonth, int pageNum, int pageSize, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("signMonth", signMonth);
        // pageNum and pageSize go into the map as boxed Integers. This endpoint is sent the key
        // pageNum, while the heart-care calls send pageIndex.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        post(params, "attendanceRecord/signMonthCountTable", callback);
    }

    @Override
    public void companySignResultListByDay(String companyId, String userId, String signDay, String signStatus, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("signDay", signDay);
        params.put("signStatus", signStatus);//0 to 4
        post(params, "attendanceRecord/companySignResultListByDay", callback);
    }

    @Override
    public void addFlowInfo(String companyId, String userId, FlowInfoBean flowInfoBean, List<MultipleBean> custom, ResultCallback<String> callback) {
        // flowInfoBean is read through its getters with no null check, so a null bean throws
        // NullPointerException before any request is sent. custom is put into the map as the list
        // object itself.
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("content", flowInfoBean.getContent());
        params.put("file", flowInfoBean.getFile());
        params.put("flowType", flowInfoBean.getFlowType());
        params.put("sendToPerson", flowInfoBean.getSendToPerson());
        // The custom fields go as a JSON array inside the param json.
        params.put("custom", custom);
        post(params, "flowInfo/addFlowInfo", callback);
    }

    @Override
    public void myCalendarList(String companyId, String userId, String workDate, String memberId, ResultCallback<String> callback) {
        Map<String, Object> params = baseParams(companyId, userId);
        params.put("workDate", workDate);
        params.put("memberId", memberId);
        post(params, "attendanceRecord/myCalendarList", callback);
    }
}
