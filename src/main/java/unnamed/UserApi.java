/*
 * Builds and posts requests for logins, registration, phone and password checks, company
 * membership and attendance rules. Most methods fill a new HashMap, wrap it with
 * BaseParamsBuilder.getBaseParams and an action path, and post it to one shared endpoint through
 * HttpManager, leaving the reply to the caller's ResponseCallback. loginStatic is the exception:
 * it fills a LinkedHashMap and posts the raw map through postEcbao to a statistics URL.
 * getUserInfo alone reads shared state, taking visit_id from the user held by DataManager; every
 * other method builds its body only from its arguments.
 */
package unnamed;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * 描述：用户相关api,api_user
 * </p>
 */

public class UserApi extends BaseApi {

    /**
     * The one shared instance; it stays null until getIns first runs.
     */
    private static UserApi instance;

    /**
     * The field is assigned only while it is null, so every later call returns the object made by
     * the first.
     */
    public static UserApi getIns() {
        if (null == instance) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * 用户登陆
     *
     * @param username
     * @param psd
     * @param callback
     */
    public void Login(String username, String psd, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // The phone key carries the username argument. shop_name and user_name are still sent as
        // empty strings, so the body has the same keys as LoginByOrthers with phone added.
        bodyMap.put("shop_name", "");
        bodyMap.put("user_name", "");
        bodyMap.put("phone", username);
        bodyMap.put("password", psd);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/login"), null, callback, clazz);
    }

    /**
     * Posts to the same User/login action as Login, but sends from_oa in place of the empty
     * shop_name and user_name entries.
     */
    public void LoginNew(String username, String psd, String from_oa, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("phone", username);
        bodyMap.put("password", psd);
        bodyMap.put("from_oa", from_oa);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/login"), null, callback, clazz);
    }

    /**
     * Sends only phone and from_oa, with no password, to a separate action, User/login_admin.
     */
    public void LoginNewNoPassword(String username, String from_oa, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("phone", username);
        bodyMap.put("from_oa", from_oa);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/login_admin"), null, callback, clazz);
    }

    /**
     * Puts shop_name and user_name instead of phone, so unlike Login and LoginNew this body has no
     * phone key.
     */
    public void LoginByOrthers(String shop_name, String user_name, String psd, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("shop_name", shop_name);
        bodyMap.put("user_name", user_name);
        bodyMap.put("password", psd);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/login"), null, callback, clazz);
    }

    /**
     *
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void getUserInfo(String user_id, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // visit_id comes from DataManager's stored user rather than from a parameter. The chain
        // dereferences getUser()'s result, so that result must be non-null when this runs. The
        // value is read at call time, so it follows whichever user is stored at that moment.
        bodyMap.put("visit_id", DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id());
        bodyMap.put("user_id", user_id);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/get_user"), null, callback, clazz);
    }

    /**
     * 获取用户信息 根据user_id
     *
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void getUserInfoNew(String visit_id, String user_id,ResponseCallback<String> callback, Class<String> clazz) {
        // Same request as getUserInfo, but the caller supplies visit_id instead of it being read
        // from DataManager, so this version depends on no shared state.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("user_id", user_id);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/get_user"), null, callback, clazz);
    }

    /**
     * 申请加入公司
     *
     * @param visit_id
     * @param user_id
     * @param remarks
     * @param callback
     * @param clazz
     */
    public void applyCompany(String visit_id, String user_id, String remarks, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("user_id", user_id);
        // The remarks argument is sent under the key remark.
        bodyMap.put("remark", remarks);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/join"), null, callback, clazz);
    }

    /**
     * 查找公司
     *
     * @param company_name
     * @param callback
     * @param clazz
     */
    public void findCompany(String company_name, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // company_name is the only field; no visit_id or user_id goes with this lookup.
        bodyMap.put("company_name", company_name);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/find"), null, callback, clazz);
    }

    /**
     * 添加公司
     *
     * @param company_name
     * @param user_name
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void addCompany(String company_name, String user_name, String user_id, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // createCompany posts to the same Company/add action, with user_id and company_name but no
        // user_name.
        bodyMap.put("company_name", company_name);
        bodyMap.put("user_name", user_name);
        bodyMap.put("user_id", user_id);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Company/add"), null, callback, clazz);
    }

    /**
     * 取消申请加入
     *
     * @param applyid
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void cancleCompany(String applyid, String user_id, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // The applyid argument is sent under the key id, together with user_id, to
        // UserApply/cancel_join.
        bodyMap.put("id", applyid);
        bodyMap.put("user_id", user_id);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/cancel_join"), null, callback, clazz);
    }

    /**
     * 获取申请列表
     *
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void getApplyList(String user_id, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Only user_id is sent; the list reaches the callback without this class reading or
        // storing it.
        bodyMap.put("user_id", user_id);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/get_applylist"), null, callback, clazz);
    }


    /**
     * 发送验证码
     *
     * @param codetype
     * @param phone
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void getCode(String visit_id, String user_id, String phone, String codetype, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Shares the User/phone_check action with AccountApi.sendCode, which sends these four
        // fields plus password.
        bodyMap.put("from", codetype);
        bodyMap.put("phone", phone);
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("user_id", user_id);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/phone_check"), null, callback, clazz);
    }

    /**
     * 绑定手机
     *
     * @param newPhone
     * @param codetype
     * @param code
     * @param callback
     */
    public void bindPhone(String newPhone, String codetype, String code, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Posts phone, from and code to User/code_check without visit_id or user_id; updatePhone
        // uses the same action and adds those two ids.
        bodyMap.put("phone", newPhone);
        bodyMap.put("from", codetype);
        bodyMap.put("code", code);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/code_check"), null, callback, clazz);
    }

    /**
     * 修改手机
     *
     * @param visit_id
     * @param user_id
     * @param newPhone
     * @param codetype
     * @param code
     * @param callback
     * @param clazz
     */
    public void updatePhone(String visit_id, String user_id, String newPhone, String codetype, String code, ResponseCallback<String> callback, Class<String> clazz) {
        // Takes the bindPhone body and adds visit_id and user_id to it. For example, visit_id "5",
        // user_id "9", a new phone, from and code give a five-key body for User/code_check.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("user_id", user_id);
        bodyMap.put("phone", newPhone);
        bodyMap.put("from", codetype);
        bodyMap.put("code", code);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/code_check"), null, callback, clazz);
    }

    /**
     * 找回密码
     *
     * @param phone
     * @param password
     * @param codetype
     * @param callback
     * @param clazz
     */
    public void retrieveParssword(String phone, String password, String codetype, String code, ResponseCallback<String> callback, Class<String> clazz) {
        // The body has the same four keys as register (phone, password, from and code); only the
        // action, User/reset_password, differs.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("password", password);
        bodyMap.put("from", codetype);
        bodyMap.put("code", code);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/reset_password"), null, callback, clazz);
    }

    /**
     * 注册
     *
     * @param phone
     * @param password
     * @param codetype
     * @param callback
     * @param clazz
     */
    public void register(String phone, String password, String codetype, String code, ResponseCallback<String> callback, Class<String> clazz) {
        // Sends the from key taken from codetype, alongside phone, password and code.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("password", password);
        bodyMap.put("from", codetype);
        bodyMap.put("code", code);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/register"), null, callback, clazz);
    }

    /**
     * 注册新版
     * @param phone
     * @param password
     * @param codetype
     * @param code
     * @param callback
     * @param clazz
     */
    public void registerNew(String phone, String password, String codetype, String code, ResponseCallback<String> callback, Class<String> clazz) {
        // Same User/register action as register, but the body carries only phone, password and
        // code, with no from key.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("password", password);
        bodyMap.put("code", code);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "User/register"), null, callback, clazz);
    }


    /**
     * 新公司 同意
     *
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void agreeJoin(String user_id, String visit_id, String apply_id, String auther_id, String msgId, ResponseCallback<String> callback, Class<String> clazz) {
        // agreeJoin and refuseJoin build identical five-field bodies (user_id, visit_id, apply_id,
        // author_id and msg_id). Only the action sent, UserApply/agree_join or UserApply/refuse,
        // separates them.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", user_id);
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("apply_id", apply_id);
        bodyMap.put("author_id", auther_id);
        bodyMap.put("msg_id", msgId);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/agree_join"), null, callback, clazz);
    }

    /**
     * 新公司 拒绝
     *
     * @param user_id
     * @param callback
     * @param clazz
     */
    public void refuseJoin(String user_id, String visit_id, String apply_id, String auther_id, String msgId, ResponseCallback<String> callback, Class<String> clazz) {
        // Same fields as agreeJoin, posted to UserApply/refuse.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", user_id);
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("apply_id", apply_id);
        bodyMap.put("author_id", auther_id);
        bodyMap.put("msg_id", msgId);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/refuse"), null, callback, clazz);
    }

    /**
     * 新公司 提交姓名
     *
     * @param user_id
     * @param name
     * @param callback
     * @param clazz
     */
    public void addName(String user_id, String name, ResponseCallback<String> callback, Class<String> clazz) {
        // addName and perfectedNickName send the same user_id and name pair to UserApply/add_name,
        // so both produce the same request.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", user_id);
        bodyMap.put("name", name);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/add_name"), null, callback, clazz);
    }

    /**
     * 完善姓名 名称名称
     * @param user_id
     * @param name
     * @param callback
     * @param clazz
     */
    public void perfectedNickName(String user_id, String name,
                                  ResponseCallback<String> callback, Class<String> clazz){
        // The body and action are the same as in addName.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", user_id);
        bodyMap.put("name", name);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "UserApply/add_name"), null, callback, clazz);
    }

    /**
     * 新公司 提交新公司
     *
     * @param user_id
     * @param company_name
     * @param callback
     * @param clazz
     */
    public void createCompany(String user_id, String company_name, ResponseCallback<String> callback, Class<String> clazz) {
        // A two-field Company/add body; addCompany sends the same action with user_name as well.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("user_id", user_id);
        bodyMap.put("company_name", company_name);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Company/add"), null, callback, clazz);
    }

    /**
     * 修改公司名称
     *
     * @param visit_id
     * @param company_name
     * @param callback
     * @param clazz
     */
    public void updateCompanyName(String visit_id, String company_name, ResponseCallback<String> callback, Class<String> clazz) {
        // Same action and keys as AccountApi.updateCompanyInfo.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("company_name", company_name);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Company/update"), null, callback, clazz);
    }

    /**
     * 设置规则
     * @param companyAddress
     * @param deptId
     * @param inAlertTime
     * @param inTime
     * @param isCover
     * @param isInAlert
     * @param isOutAlert
     * @param outAlertTime
     * @param outTime
     * @param positionLat
     * @param positionLon
     * @param positionOffset
     * @param userId
     * @param visitId
     * @param weekCycle
     * @param callback
     * @param clazz
     */
    public void setSignRule(String companyAddress, String deptId, String inAlertTime, String inTime, boolean isCover, boolean isInAlert, boolean isOutAlert, String outAlertTime, String outTime, String positionLat, String positionLon, String positionOffset, String userId, String visitId, String weekCycle, String isEdit, String ruleId, String slaveDeptId, ResponseCallback<String> callback, Class<String> clazz) {
        // These keys are camelCase (visitId, userId, deptId), unlike the snake_case keys of the
        // methods above. The three booleans are boxed to Boolean objects, while every other value
        // in this body stays a String.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("companyAddress", companyAddress);
        bodyMap.put("deptId", deptId);
        bodyMap.put("inAlertTime", inAlertTime);
        bodyMap.put("inTime", inTime);
        bodyMap.put("isCover", isCover);
        bodyMap.put("isInAlert", isInAlert);
        bodyMap.put("isOutAlert", isOutAlert);
        bodyMap.put("outAlertTime", outAlertTime);
        bodyMap.put("outTime", outTime);
        bodyMap.put("positionLat", positionLat);
        bodyMap.put("positionLon", positionLon);
        bodyMap.put("positionOffset", positionOffset);
        bodyMap.put("userId", userId);
        bodyMap.put("visitId", visitId);
        bodyMap.put("weekCycle", weekCycle);
        bodyMap.put("isEdit", isEdit);
        // ruleId is sent under the key lastRuleId, whereas judgeEmployeesHaveOtherRule,
        // getRuleData and delRule send it as ruleId.
        bodyMap.put("lastRuleId", ruleId);
        bodyMap.put("slaveDeptId", slaveDeptId);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Sign/createSignRule"), null, callback, clazz);
    }



    /**
     * 判断UserId列表中的employees是否已经在其他人的规则中
     * @param visitId
     * @param deptId
     * @param callback
     * @param clazz
     */
    public void judgeEmployeesHaveOtherRule(String visitId, String deptId, String slaveDeptId, String ruleId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visitId", visitId);
        bodyMap.put("deptId", deptId);
        bodyMap.put("slaveDeptId", slaveDeptId);
        bodyMap.put("ruleId", ruleId);
        // This call and the ones in getRuleData and delRule use the post overload that omits the
        // null argument the other getBaseParams-based methods pass before the callback.
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Sign/repeatRuleCheck"),callback, clazz);
    }

    /**
     * 获取规则详情
     * @param ruleId
     * @param visitId
     * @param callback
     * @param clazz
     */
    public void getRuleData(String ruleId, String visitId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visitId", visitId);
        // Only visitId and ruleId are sent; the rule comes back through the callback as the
        // response typed by clazz.
        bodyMap.put("ruleId", ruleId);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Sign/ruleDetail"),callback, clazz);
    }

    /**
     * 删除规则
     * @param ruleId
     * @param userId
     * @param callback
     * @param clazz
     */
    public void delRule(String ruleId, String userId, String visitId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("ruleId", ruleId);
        bodyMap.put("userId", userId);
        bodyMap.put("visitId", visitId);
        // Sends ruleId, userId and visitId to Sign/removeSignRule, using the same camelCase keys
        // as the other Sign actions.
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Sign/removeSignRule"),callback, clazz);
    }

    /**
     * 确定新的数据统计请求字段
     */
    public void loginStatic(String visit_id, String companyName, String userId,
                            String nick,String phone,String tag, String vip_level,String user_from,
                            String equipment, String system, String version, String deviceType,String classify,
                            ResponseCallback<String> callback, Class<String> clazz) {
        // LinkedHashMap keeps keys in insertion order, so iterating the map yields them from
        // visit_id through classify, exactly in the order of the put calls below. Reordering those
        // calls changes that order.
        Map<String, Object> bodyMap = new LinkedHashMap<>();
        bodyMap.put("visit_id", visit_id);
        bodyMap.put("companyName", companyName);
        bodyMap.put("userId", userId);
        bodyMap.put("nick", nick);
        bodyMap.put("phone", phone);
        bodyMap.put("tag", tag);
        bodyMap.put("vip_level", vip_level);
        bodyMap.put("user_from", user_from);
        bodyMap.put("equipment", equipment);
        bodyMap.put("system", system);
        bodyMap.put("version", version);
        bodyMap.put("deviceType", deviceType);
        bodyMap.put("classify", classify);
        // This map is not wrapped by BaseParamsBuilder. It goes as is to postEcbao at a separate
        // statistics URL, with null as the third and last arguments.
        HttpManager.getDefault().postEcbao("https://oa.app.example/app/appApi/dataStatistics/userMessage",
                bodyMap, null, callback, clazz,null);
    }


}
