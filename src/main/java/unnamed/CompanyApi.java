/*
 * Posts company directory queries. Each method puts visit_id and any filters into a new HashMap,
 * wraps it with BaseParamsBuilder.getBaseParams and an action name, and posts it through
 * HttpManager to the same endpoint AccountApi uses. Results go only to the caller's callback. The
 * instance from getIns holds no state between calls.
 */
package unnamed;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 描述：公司通讯录相关接口
 * </p>
 */

public class CompanyApi extends BaseApi {

    private static CompanyApi instance;

    /**
     * The field is set only while null, so each later call returns the first instance.
     */
    public static CompanyApi getIns() {
        if (null == instance) {
            instance = new CompanyApi();
        }
        return instance;
    }

    /**
     * 获取公司部门列表
     *
     * @param callback
     * @param clazz
     */
    public void getCompanyInfo(String visitId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Company/get_dept_list"), null, callback, clazz);
    }

    /**
     * 获取同事列表
     *
     * @param visitId
     * @param deptId
     * @param callback
     * @param clazz
     */
    public void getCompanyUserList(String visitId, String deptId, String keyword, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        bodyMap.put("dept_id", deptId);
        // dept_id and keyword are both put as given, with no null or empty check; HashMap accepts
        // null values.
        bodyMap.put("keyword",keyword);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/user_list"), null, callback, clazz);
    }

    /**
     * 根据名称搜索公司同事列表
     * @param visitId
     * @param keyword
     * @param callback
     * @param clazz
     */
    public void getCompanyInfoNew(String visitId, String keyword, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        // Sends the same keyword field as getCompanyUserList but without dept_id, and to the
        // User/get_node_list action instead.
        bodyMap.put("keyword", keyword);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/get_node_list"), null, callback, clazz);
    }


}
