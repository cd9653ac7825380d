/*
 * Builds and posts account and company-profile requests. Each public method fills a new HashMap
 * with request fields and passes it, with an action path, to BaseParamsBuilder. HttpManager's
 * default instance then posts the wrapped map, and the reply goes straight to the caller's
 * ResponseCallback, typed by clazz. Nothing is kept on this object between calls, so the methods
 * are independent and can be called in any order. Callers reach them through the instance returned
 * by getIns.
 */
package unnamed;

import android.text.TextUtils;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * <PRE>
 * <p>
 * 用户信息相关接口
 * api_user
 * </p>
 * </PRE>
 */

public class AccountApi extends BaseApi {

    /**
     * The one shared instance; it stays null until getIns first runs.
     */
    private static AccountApi instance;

    /**
     * The field is assigned only while it is null, so every call after the first returns that same
     * object.
     */
    public static AccountApi getIns() {
        if (null == instance) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * 添加公司图标
     *
     * @param visitId
     * @param callback
     * @param clazz
     */
    public void updateCompanyLogo(String visitId, ResponseCallback<String> callback, Class<String> clazz) {
        // A new map per call keeps fields from one request out of the next; this body carries only
        // visit_id, sent with the Company/update_logo action.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Company/update_logo"), null, callback, clazz);
    }

    /**
     * 修改公司信息
     *
     * @param visitId
     * @param callback
     * @param clazz
     */
    public void updateCompanyInfo(String visitId, String company_name, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        bodyMap.put("company_name", company_name);
        // UserApi.updateCompanyName posts the same Company/update action with the same two keys.
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Company/update"), null, callback, clazz);
    }

    /**
     * 验证原密码是否正确
     *
     * @param visitId
     * @param userId
     * @param oldPassword
     * @param callback
     * @param clazz
     */
    public void matchPassword(String visitId, String userId, String oldPassword, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // User/phone_check is shared by this method, sendCode, matchSmsCode and UserApi.getCode;
        // only the set of fields differs, here visit_id, user_id and password.
        bodyMap.put("visit_id", visitId);
        bodyMap.put("user_id", userId);
        bodyMap.put("password", oldPassword);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/phone_check"), null, callback, clazz);
    }

    /**
     * 验证手机与获取短信验证码接口
     *
     * @param visitId
     * @param phone
     * @param codetype
     * @param token
     * @param callback
     * @param clazz
     */
    public void sendCode(String visitId, String userId, String phone, String codetype, String token, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("from", codetype);
        bodyMap.put("visit_id", visitId);
        bodyMap.put("user_id", userId);
        // The token argument is sent under the password key, as in matchSmsCode, beside phone,
        // from, visit_id and user_id.
        bodyMap.put("password", token);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/phone_check"), null, callback, clazz);
    }

    /**
     * 验证短信验证码
     *
     * @param phone
     * @param codetype
     * @param token
     * @param callback
     * @param clazz
     */
    public void matchSmsCode(String phone, String codetype, String token, ResponseCallback<String> callback, Class<String> clazz) {
        // No visit_id or user_id is put here, so the body has only phone, from and password.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("from", codetype);
        bodyMap.put("password", token);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/phone_check"), null, callback, clazz);
    }


    /**
     * 修改密码与修改手机
     *
     * @param visitId
     * @param userId
     * @param oldPassword
     * @param newPassword
     * @param callback
     * @param clazz
     */
    public void modifyPassword(String visitId, String userId, String oldPassword, String newPassword, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        bodyMap.put("user_id", userId);
        // TextUtils.isEmpty is true for both null and "", so in either case old_pwd is left out of
        // the body rather than sent blank, while new_pwd is always put. For example, oldPassword
        // "" and newPassword "abc" give a body of visit_id, user_id and new_pwd "abc".
        if (!TextUtils.isEmpty(oldPassword)) bodyMap.put("old_pwd", oldPassword);
        bodyMap.put("new_pwd", newPassword);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/update_password"), null, callback, clazz);
    }


    /**
     * 修改用户信息
     *
     * @param visitId
     * @param uid
     * @param vlaue
     * @param img
     * @param callback
     * @param clazz
     */
    public void modifyUserInfo(String visitId, String uid, String vlaue, String
            img, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        bodyMap.put("user_id", uid);
        // img is sent under the logo key with the User/update action, the same action
        // updateUserInfo posts to.
        bodyMap.put("logo", img);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/update"), null, callback, clazz);
    }

    /**
     * 退出登录 new
     * @param visitId
     * @param uid
     * @param callback
     * @param clazz
     */
    public void loginOut(String visitId, String uid, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        bodyMap.put("user_id", uid);
        // app_type is fixed to the string "2" on every logout request; callers cannot set it.
        bodyMap.put("app_type", "2");
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/logout"), null, callback, clazz);
    }

    /**
     * 获取指定用户信息
     *
     * @param userId
     * @param callback
     * @param clazz
     */
    public void getUserData(String userId, String otherUserId, String imNo, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // The first parameter is sent as visit_id and otherUserId as user_id, with im_no added as
        // given.
        bodyMap.put("visit_id", userId);
        bodyMap.put("user_id", otherUserId);
        bodyMap.put("im_no", imNo);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/get_user"), null, callback, clazz);
    }

    /**
     * 更新用户信息
     * @param visit_id
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void updateUserInfo(String visit_id, String user_id, String key, String content,
                               ResponseCallback<String> callback, Class<String> clazz){
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("user_id", user_id);
        // The caller picks the key, so this one method can update any single field. HashMap.put
        // replaces an existing entry, so a key of "visit_id" or "user_id" would overwrite the
        // value set just above. For example, key "nick" and content "Tom" give a body of visit_id,
        // user_id and nick "Tom".
        bodyMap.put(key, content);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/update"), null, callback, clazz);
    }

    /**
     * 获取会员列表
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void getVipOrders(String user_id, ResponseCallback<String> callback, Class<String> clazz){
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", user_id);
        // Only this method posts to the api_pay URL and wraps the body with getNewBaseParams
        // instead of getBaseParams; user_id is the only field.
        HttpManager.getDefault().post("https://oa.app.example/app/api_pay/index",
                new BaseParamsBuilder().getNewBaseParams(bodyMap, "vip_order/order_list"), null, callback, clazz);
    }

}
