package com.qualerix.hrm.library.model;

import com.qualerix.hrm.library.core.CommonParams;
import com.qualerix.hrm.library.core.Httpmanagers;
import com.my.baselibrary.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the attendance statistics requests to the hrm api. The operation is chosen by the method
 * name given to CommonParams.getBaseParams; "from" is always APP.
 */
public class AttenceModel implements IAttenceModel {

    @Override
    public void signRecordCountByMonth(String companyId, String userId, String memberId, String signMonth, ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);//company id
        params.put("userId", userId);//user id
        params.put("memberId", memberId);//member whose records are counted
        params.put("signMonth", signMonth);//month, e.g. 2018-05
        params.put("from", "APP");
        Httpmanagers.getDefault().post(Httpmanagers.BASEURLPOST_API,
                new CommonParams().getBaseParams(params, "attendanceRecord/signRecordCountByMonth"), callback, String.class);
    }

    @Override
    public void signResultDetail(String companyId, String signMonth, String memberId, String signStatus, ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        params.put("signMonth", signMonth);
        params.put("memberId", memberId);
        params.put("signStatus", signStatus);//sign status, 0 to 4
        params.put("from", "APP");
        Httpmanagers.getDefault().post(Httpmanagers.BASEURLPOST_API,
                new CommonParams().getBaseParams(params, "attendanceRecord/signResultDetail"), callback, String.class);
    }
}
