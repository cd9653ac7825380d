/*
 * Posts message-list and join-approval requests to a host and port of their own rather than the
 * endpoint AccountApi, CompanyApi and UserApi use. Bodies still pass through
 * BaseParamsBuilder.getBaseParams before HttpManager posts them, and replies reach only the
 * caller's callback. Unlike those three classes, this one does not extend BaseApi. getIns returns
 * one lazily created instance that carries no state.
 */
package unnamed;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 描述：消息模块接口
 * </p>
 */

public class MessageApi {

    private static MessageApi instance;

    public static MessageApi getIns() {
        if (null == instance) {
            instance = new MessageApi();
        }
        return instance;
    }

    /**
     * 获取列表-企业通知
     *
     * @param visitId
     * @param clazz
     */
    public void getCompanyMessageList(String visitId, String userId, String pageNum, String pageSize, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Integer.parseInt turns the two ids into Integer values and throws NumberFormatException
        // for null or non-numeric text, before any request is made. pageNum and pageSize stay
        // strings, so "7", "3", "1", "20" become visit_id 7, userId 3, pageNum "1" and pageSize
        // "20".
        bodyMap.put("visit_id", Integer.parseInt(visitId));
        bodyMap.put("userId", Integer.parseInt(userId));
        bodyMap.put("pageNum", pageNum);
        bodyMap.put("pageSize", pageSize);
        HttpManager.getDefault().post("https://203.0.113.10:30002/appOA/api.do",
                new BaseParamsBuilder().getBaseParams(bodyMap, "messagePushLog/getMessagePushLogsByParams"), null, callback, clazz);
    }

    /**
     * 获取列表-工作审批
     *
     * @param visitId
     * @param clazz
     */
    public void getWaitWorkMessageList(String visitId, String userId, String pageNum, String pageSize, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // The body and the parse failure are the same as in getCompanyMessageList; only the action
        // differs.
        bodyMap.put("visit_id", Integer.parseInt(visitId));
        bodyMap.put("userId", Integer.parseInt(userId));
        bodyMap.put("pageNum", pageNum);
        bodyMap.put("pageSize", pageSize);
        HttpManager.getDefault().post("https://203.0.113.10:30002/appOA/api.do",
                new BaseParamsBuilder().getBaseParams(bodyMap, "company/getApplicationList"), null, callback, clazz);
    }

    /**
     * 处理-加入公司
     * @param id
     * @param is_Agree
     * @param callback
     * @param clazz
     */
    public void dealJoinCompany(String id,String is_Agree, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // id and is_Agree are sent unparsed as strings, unlike the integer ids in the two list
        // methods above.
        bodyMap.put("id", id);
        bodyMap.put("is_Agree", is_Agree);
        HttpManager.getDefault().post("https://203.0.113.10:30002/appOA/api.do",
                new BaseParamsBuilder().getBaseParams(bodyMap, "company/approveApplication"), null, callback, clazz);
    }



}
