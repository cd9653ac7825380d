/*
 * Builds and sends the HRM salary-slip requests. Each method puts its arguments into a new map
 * under fixed keys. CommonParams.getBaseParams then combines that map with a service path, and the
 * result is posted through ApiClient.getDefault() to one shared endpoint, so requests differ only
 * in path and map. Replies go unchanged to the caller's ResultCallback together with the clazz
 * argument; nothing here parses or keeps them. The presenters reach the class through getIns.
 */
package com.qualerix.hrm.library.applicatoin.http;

import com.qualerix.hrm.library.core.CommonParams;
import com.my.baselibrary.net.ApiClient;
import com.my.baselibrary.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class SalaryApi {
    /**
     * Created on the first getIns call and reused afterwards. The class has no other fields, so
     * the instance carries no per-request state.
     */
    private static SalaryApi instance;

    /**
     * Returns the shared instance, creating it only when none exists yet.
     */
    public static SalaryApi getIns() {
        if (instance == null) {
            instance = new SalaryApi();
        }
        return instance;
    }

    /**
     * hrm登陆
     */
    public void LoginHrm(String companyId, String loginUserId, ResultCallback<String> callback, Class<String> clazz) {
        // The presenters treat a reply code of "0" from this call as a successful login, and only
        // then send the salary or password request that depends on it. The two literals join into
        // the path "user/getUser".
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "0");
        map.put("companyId", companyId);
        map.put("loginUserId", loginUserId);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map, "user" +
                "/getUser"), null, callback, clazz);
    }

    /**
     * 判断是否设置过二级密码
     */
    public void isHaveSecondPwd(String empNo, String companyId, String
            loginUserId, ResultCallback<String> callback, Class<String> clazz) {
        // SubPasswordPresent reads data.isHaveSecondPwd from this reply and acts only on the
        // values "0" and "1".
        Map<String, Object> map = new HashMap<>();
        map.put("empNo", empNo);
        map.put("companyId", companyId);
        map.put("loginUserId", loginUserId);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map,
                "spwSalaryPay/toSetOrInputPwd"), null, callback, clazz);
    }

    /**
     * 判断用户验证二级密码是否正确
     */
    public void checkSecondPwd(String empNo, String companyId, String secondaryPwd, String
            loginUserId, ResultCallback<String> callback, Class<String> clazz) {
        // The entered password is sent under secondaryPwd as given. SubPasswordPresent reads
        // data.isRight from the reply, where "1" means correct and "0" means wrong.
        Map<String, Object> map = new HashMap<>();
        map.put("empNo", empNo);
        map.put("companyId", companyId);
        map.put("secondaryPwd", secondaryPwd);
        map.put("loginUserId", loginUserId);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map,
                "spwSalaryPay/checkSecondPwd"), null, callback, clazz);
    }

    /**
     * 发送验证码
     */
    public void sendSMSOfCheckCode(String setPhone, String phone, ResultCallback<String> callback, Class<String>
            clazz) {
        // Both phone values are forwarded unchanged under their own keys. The reply is left
        // entirely to the callback.
        Map<String, Object> map = new HashMap<>();
        map.put("setPhone", setPhone);
        map.put("phone", phone);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map,
                "spwSalaryPay/sendSMSOfCheckCode"), null, callback, clazz);
    }

    /**
     * 验证验证码是否正确
     */
    public void validateCheckCode(String phone, String checkCode, ResultCallback<String> callback, Class<String> clazz) {
        // Pairs the phone with the code under the keys phone and checkCode, so the check runs
        // against that number.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("checkCode", checkCode);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map,
                "spwSalaryPay/validateCheckCode"), null, callback, clazz);
    }

    /**
     * 保存或修改密码
     */
    public void updateSecondaryPwd(String id, String secondaryPwd, String loginUserId, ResultCallback<String> callback,
                                   Class<String> clazz) {
        // This request identifies the record by id, unlike the other password calls, which send
        // empNo and companyId.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("secondaryPwd", secondaryPwd);
        map.put("loginUserId", loginUserId);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map,
                "spwSalaryPay/updateSecondaryPwd"), null, callback, clazz);
    }

    /**
     * 获取该员工发放的工资条列表
     */
    public void getMyHistorySalaryPayList(String empNo, String companyId, String pageNum, String
            pageSize, String loginUserId, String phone, ResultCallback<String> callback, Class<String> clazz) {
        // Paging values travel as strings, for example pageNum "1" and pageSize "10".
        // SalaryPresent deserialises the reply's data object into HistorySalaryPayList.
        Map<String, Object> map = new HashMap<>();
        map.put("empNo", empNo);
        map.put("companyId", companyId);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("loginUserId", loginUserId);
        map.put("phone", phone);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map,
                "spwSalaryPay/getMyHistorySalaryPayList"), null, callback, clazz);
    }

    /**
     * 获取该条工资条的工资详情
     */
    public void getMySalaryPayForApp(String id, String companyId, String loginUserId, ResultCallback<String>
            callback, Class<String> clazz) {
        // The id selects one slip. SalaryDetailPresent expects the slip as an array of name/value
        // entries under data.result.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("companyId", companyId);
        map.put("loginUserId", loginUserId);
        ApiClient.getDefault().post("https://api.example/hrm/api.do", new CommonParams().getBaseParams(map,
                "spwSalaryPay/getMySalaryPayForApp"), null, callback, clazz);
    }

}
