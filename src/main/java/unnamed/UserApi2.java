/*
 * Wraps account, verification-code, company and password requests. Each method fills a fresh map
 * with request fields. Most hand the map to BaseParamsBuilder together with an action path, then
 * post the result through HttpManager's default instance, which delivers the reply to the caller's
 * callback. Five static address fields decide which server each call reaches. getIns shares one
 * lazily created instance, and no method reads state left by another, so calls can run in any
 * order.
 */
package unnamed;

import android.text.TextUtils;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class UserApi2 {
    private static UserApi2 instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserApi2 getIns() {
        if (instance == null) {
            instance = new UserApi2();
        }
        return instance;
    }

    /**
     * Main address used by the verification-code, register, login, oauth, bind, update-user and
     * company create/select calls.
     */
    private static String dsbApiUrl = "https://203.0.113.10:30002/main/api.do";

    public void getVerificationCode(String phone, String bizType, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // bizType is sent exactly as the caller passes it.
        map.put("bizType", bizType);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/getVerificationCode"), null, callback, clazz);
    }

    public void checkVerificationCode(String phone, String vcode, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("vcode", vcode);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/checkVerificationCode"), null, callback, clazz);
    }

    /**
     * The three oauth-related fields are added only when TextUtils.isEmpty is false, which
     * excludes both null and a zero-length string. For example, oauthId null and oauthName ""
     * leave both keys out of the map, while logo is sent if set. from is always set to APP.
     */
    public void registUser(String phone, String password, String oauthId, String oauthName, String logo, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        if (!TextUtils.isEmpty(oauthId)) {
            map.put("oauthId", oauthId);
        }
        if (!TextUtils.isEmpty(oauthName)) {
            map.put("oauthName", oauthName);
        }
        if (!TextUtils.isEmpty(logo)) {
            map.put("logo", logo);
        }
        map.put("from", "APP");
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/registUser"), null, callback, clazz);
    }

    /**
     * Plain phone-and-password registration: passing null for all three optional values means none
     * of those keys is sent, only phone, password and from.
     */
    public void registUser(String phone, String password, ResponseCallback<String> callback, Class<String> clazz) {
        registUser(phone, password, null, null, null, callback, clazz);
    }

    public void login(String phone, String password, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/login"), null, callback, clazz);
    }

    public void loginWithOutPwd(String phone, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        // Only the phone is sent; no password or code goes with this request.
        map.put("phone", phone);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/loginWithoutPwd"), null, callback, clazz);
    }

    public void oauthLogin(String oauthId, String oauthName, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        // Unlike registUser, both oauth fields are put unconditionally, so a null argument becomes
        // a key mapped to null.
        map.put("oauthId", oauthId);
        map.put("oauthName", oauthName);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/oauthLogin"), null, callback, clazz);
    }

    public void bindMobile(String phone, String vcode, String oauthId, String oauthName, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("vcode", vcode);
        // The oauth pair is stored without emptiness checks alongside the phone and the code.
        map.put("oauthId", oauthId);
        map.put("oauthName", oauthName);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/bindMobile"), null, callback, clazz);
    }

    public void updateUserInfo(String phone, String password, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "specialUser/updateUserInfo"), null, callback, clazz);
    }

    public void newCreateCompany(String userId, String userName, String companyName, String phone, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("companyName", companyName);
        map.put("phone", phone);
        // From here on, requests use the post overload without the third argument, rather than
        // passing null for it.
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "company/createCompany"), callback, clazz);
    }

    public void selectCompanyList(String companyName, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyName", companyName);
        HttpManager.getDefault().post(dsbApiUrl, new BaseParamsBuilder().getBaseParams(map, "company/selectCompanyList"), callback, clazz);
    }

    public void createCompanyApplication(String visitId, String userId, String remark, String userName, String visitName, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("visit_id", visitId);
        map.put("userId", userId);
        map.put("remark", remark);
        map.put("userName", userName);
        map.put("visitName", visitName);
        // Goes to the OA address, not the main one. The field is declared further down, but static
        // initialisers run when the class is initialised, so it is already set before any instance
        // method can run.
        HttpManager.getDefault().post(oaApiUrl, new BaseParamsBuilder().getBaseParams(map, "company/createCompanyApplication"), callback, clazz);
    }

    /**
     * OA address shared by createCompanyApplication, delApplication and regisiterCompany.
     */
    private static String oaApiUrl = "https://203.0.113.10:30002/oa/api.do";

    public void delApplication(String visitId, String userId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("visit_id", visitId);
        map.put("userId", userId);
        HttpManager.getDefault().post(oaApiUrl, new BaseParamsBuilder().getBaseParams(map, "company/delApplication"), callback, clazz);
    }

    public void regisiterCompany(String visitId, String userId, String remark, String userName, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("visit_id", visitId);
        map.put("userId", userId);
        map.put("remark", remark);
        map.put("userName", userName);
        // Uses the action path company/delApplication, the same one delApplication sends, with
        // remark and userName added to the fields.
        HttpManager.getDefault().post(oaApiUrl, new BaseParamsBuilder().getBaseParams(map, "company/delApplication"), callback, clazz);
    }

    /**
     * HRM address used by newLogins and updatePassword.
     */
    private static String hrmApiUrl = "https://hr.example/hrm/api.do";

    public void newLogins(String mobile, String password, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        // The number goes under the key mobile here, while the other calls use phone.
        map.put("mobile", mobile);
        map.put("password", password);
        HttpManager.getDefault().post(hrmApiUrl, new BaseParamsBuilder().getBaseParams(map, "appLogin/applyLogin"), callback, clazz);
    }

    /**
     * Registration address used by checkCodes and searchPassword.
     */
    private static String registerUrl = "https://hr.example/hrm/register.do";

    public void checkCodes(String phone, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // flag is fixed to the string 1 on every call; callers cannot change it.
        map.put("flag", "1");
        HttpManager.getDefault().post(registerUrl, new BaseParamsBuilder().getBaseParams(map, "register/sendCheckCode"), callback, clazz);
    }

    public void searchPassword(String phone, String newPwd, String checkCode, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("newPwd", newPwd);
        // Sends the phone, the new password and the check code together in one request.
        map.put("checkCode", checkCode);
        HttpManager.getDefault().post(registerUrl, new BaseParamsBuilder().getBaseParams(map, "register/getInitUserPwd"), callback, clazz);
    }

    public void updatePassword(String newPassword, String oldPassword, String userId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("newPassword", newPassword);
        map.put("oldPassword", oldPassword);
        map.put("userId", userId);
        // from is set to APP, the same fixed value registUser sends.
        map.put("from", "APP");
        HttpManager.getDefault().post(hrmApiUrl, new BaseParamsBuilder().getBaseParams(map, "user/updateLoginUserPwd"), callback, clazz);
    }

    /**
     * The action is part of this address itself, which matters because loginOut skips
     * BaseParamsBuilder.
     */
    private static String logoutUrl = "https://hr.example/hrm/account/appLoginOut.do";

    public void loginOut(String userId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // app_type is fixed to the string 2 on every call.
        map.put("app_type", "2");
        // The raw map goes straight to HttpManager with only userId and app_type, without
        // BaseParamsBuilder and without an action path.
        HttpManager.getDefault().post(logoutUrl, map, callback, clazz);
    }
}
