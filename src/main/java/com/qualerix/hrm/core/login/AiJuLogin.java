/*
 * Drives login and account flows against UserApi2: each public method sends one request and
 * handles the reply in a callback that parses JSON, compares its code string and either shows the
 * server message as a toast or moves to another screen. Successful password or oauth logins end in
 * jumpActivity, which turns the response into a User, stores it through DataManager and opens
 * MainActivity. Registration stores the new user in shared preferences, reports a registration
 * event and uploads the push id. userPassword and psd carry passwords between calls, so setPSD
 * must come before the password-reset path of checkVerificationCode.
 */
package com.qualerix.hrm.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.HRMRegisiterCompanyActivity;
import com.qualerix.hrm.R;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.qualerix.hrm.ui.activity.NewSetPassWordActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.JoinCompanyActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OaNetApi;
import unnamed.AppLog;
import unnamed.StringUtil2;
import unnamed.DateUtil;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;
import unnamed.DialogUtil;
import unnamed.SharedPrefUtils;
import unnamed.UserApi;
import unnamed.UserApi2;

public class AiJuLogin implements IAiJuLogin {
    public String phone_unregistered = "10005";
    public String wrong_password = "10006";
    public String succeed_main = "10010";
    public String succeed_new = "10011";
    public String succeed_apply = "10012";
    public String succeed_bind_phone = "10013";
    public String quit_tip = "5001";
    /**
     * jumpActivity compares the login reply code against this value.
     */
    public String succese_code = "0";
    private final Activity activity;
    private final Context mCotext;
    private UserApi2 loginApi;
    /**
     * Gates log(); nothing in this class changes it after initialisation.
     */
    private boolean isLog = true;
    /**
     * Password of the latest login or registration; jumpActivity hands it to the accounts manager
     * and savaNoCompanyUser writes it to preferences.
     */
    private String userPassword;
    private String registeredPhone;
    private OauthUser oauthUser;
    /**
     * Set only through setPSD and sent as the new password when checkVerificationCode takes its
     * reset path; null until then.
     */
    private String psd;

    /**
     * Keeps the activity for dialogs, navigation and finish, and its application context for
     * resources, toasts, preferences and DataManager.
     */
    public AiJuLogin(Activity activity) {
        this.activity = activity;
        mCotext = activity.getApplicationContext();
        loginApi = UserApi2.getIns();
    }


    /**
     * Shows a waiting dialog and closes it on both success and failure. A blank body shows the
     * generic HTTP error text, code "0" shows a fixed success toast, and any other code shows the
     * server message.
     */
    @Override
    public void getVerificationCode(final String phone, final String codeType) {
        DialogUtil.showWaittingDialog(activity);
        loginApi.getVerificationCode(phone, codeType, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String body) {
                DialogUtil.closeWaittingDialog();
                if (StringUtil2.isBlank(body)) {
                    ToastUtil2.show(mCotext.getResources().getString(R.string.http_error_text));
                } else {
                    log(body);
                    try {
                        JSONObject json = new JSONObject(body);
                        // getString throws when "code" is missing; the catch below only prints the
                        // trace, so the user sees nothing in that case.
                        if (json.getString("code").equals("0")) {
                            showToast("验证码发送成功。");
                        }else{
                            showToast(json.optString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                DialogUtil.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }


    @Override
    public void checkVerificationCode(final String phone, final String verificationCode, final OauthUser oauthUser, final int type) {
        // type 3 binds the phone to the oauth account
        if (type == 3) {
            bindMobile(phone, verificationCode, oauthUser);
        } else {
            // Any other type resets the password with psd, so setPSD must have been called first.
            // Code "0" opens NewLoginByPhoneActivity and finishes the current activity; other
            // codes toast the message. Neither callback touches the waiting dialog.
            loginApi.searchPassword(phone, psd, verificationCode, new ResponseCallback<String>() {
                @Override
                public void successful(String tag, String bean) {
                    try {
                        JSONObject json = new JSONObject(bean);
                        if (json.optString("code").equals("0")) {
                            Intent intent = new Intent(activity, NewLoginByPhoneActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }else{
                            showToast(json.optString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean fail(String tag, String message) {
                    return false;
                }
            }, String.class);
        }
    }


    /**
     * On code "10011" the reply's data.result object is stored in preferences, reported as a
     * registration and used for the push id upload before HRMRegisiterCompanyActivity opens; any
     * other code toasts the message. Both callbacks close the waiting dialog.
     */
    @Override
    public void registUser(final String phone, final String password, final View v) {
        loginApi.registUser(phone, password, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String bean) {
                DialogUtil.closeWaittingDialog();
                if (StringUtil2.isBlank(bean)) {
                    ToastUtil2.show(mCotext.getResources().getString(R.string.http_error_text));
                } else {
                    log(bean);
                    // Stored before parsing so that savaNoCompanyUser, called next, finds the
                    // password to persist.
                    userPassword = password;
                    registeredPhone = phone;
                    try {
                        JSONObject json = new JSONObject(bean);
                        if (json.optString("code").equals("10011")) {
                            // getRusultJson re-reads data.result on each of these three calls and
                            // returns null when that object is absent.
                            savaNoCompanyUser(getRusultJson(json));
                            appRegist(getRusultJson(json));
                            upLoadJPushRegisterId(getRusultJson(json).optString("id"),
                                    DataManager.getInstance(mCotext).getSystemSettingManager().getNotifactionId());
                            Intent intent = new Intent(activity, HRMRegisiterCompanyActivity.class);
                            activity.startActivity(intent);
                        }else{
                            showToast(json.optString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                DialogUtil.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    /**
     * Same registration flow as registUser, with the oauth id, name and logo added, and on success
     * it opens JoinCompanyActivity instead. The passed view is re-enabled in both callbacks so it
     * can be used again after the request.
     */
    @Override
    public void registOauthUser(final String phone, final String password, final OauthUser oauthUser, final View v) {
        loginApi.registUser(phone, password, oauthUser.getOauthId(), oauthUser.getOauthName(), oauthUser
                .getLogo(), new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String bean) {
                v.setEnabled(true);
                DialogUtil.closeWaittingDialog();
                if (StringUtil2.isBlank(bean)) {
                    ToastUtil2.show(mCotext.getResources().getString(R.string.http_error_text));
                } else {
                    log(bean);
                    userPassword = password;
                    try {
                        JSONObject json = new JSONObject(bean);
                        if (json.optString("code").equals("10011")) {
                            savaNoCompanyUser(getRusultJson(json));
                            appRegist(getRusultJson(json));
                            upLoadJPushRegisterId(getRusultJson(json).optString("id"),
                                    DataManager.getInstance(mCotext).getSystemSettingManager().getNotifactionId());
                            Intent intent = new Intent(activity, JoinCompanyActivity.class);
                            activity.startActivity(intent);
                        }else{
                            showToast(json.optString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                DialogUtil.closeWaittingDialog();
                v.setEnabled(true);
                return false;
            }
        }, String.class);
    }


    /**
     * The password is kept in userPassword for jumpActivity to save; LoginResponseCallback handles
     * the reply.
     */
    @Override
    public void login(String username, String userPassword) {
        DialogUtil.showWaittingDialog(activity);
        this.userPassword = userPassword;
        loginApi.newLogins(username, userPassword, new LoginResponseCallback(), String.class);
    }

    /**
     * Shares LoginResponseCallback with login, so a successful oauth reply goes through the same
     * jumpActivity path; userPassword keeps whatever value it last had.
     */
    @Override
    public void oauthLogin(OauthUser oauthUser) {
        this.oauthUser = oauthUser;

        loginApi.oauthLogin(oauthUser.getOauthId(), oauthUser.getOauthName(), new LoginResponseCallback(), String
                .class);
    }


    /**
     * Code "0" logs in again through oauthLogin with the same user. Code "10014" opens
     * NewSetPassWordActivity with request_model 3 and the phone, code and oauth user as extras;
     * putExtra needs OauthUser to be Serializable or Parcelable. Other codes toast the message.
     */
    @Override
    public void bindMobile(final String phone, final String verificationCode, final OauthUser oauthUser) {
        loginApi.bindMobile(phone, verificationCode, oauthUser.getOauthId(), oauthUser.getOauthName(), new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String bean) {
                DialogUtil.closeWaittingDialog();
                if (StringUtil2.isBlank(bean)) {
                    ToastUtil2.show(mCotext.getResources().getString(R.string.http_error_text));
                } else {
                    log(bean);
                    try {
                        JSONObject json = new JSONObject(bean);
                        String code = json.optString("code");
                        if (code.equals("0")) {
                            oauthLogin(oauthUser);
                        } else if (code.equals("10014")) {
                            Intent intent = new Intent(activity, NewSetPassWordActivity.class);
                            intent.putExtra("request_model", 3);
                            intent.putExtra("phone", phone);
                            intent.putExtra("code", verificationCode);
                            intent.putExtra("oauth", oauthUser);
                            activity.startActivity(intent);
                        }else{
                            showToast(json.optString("message"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                return false;
            }
        }, String.class);
    }

    /**
     * On code "0" shows a reset confirmation and opens NewLoginByPhoneActivity without finishing
     * the current activity; other codes toast the message.
     */
    @Override
    public void updateUserInfo(final String mobile, final String password, View v) {
        loginApi.updateUserInfo(mobile, password, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String bean) {
                DialogUtil.closeWaittingDialog();
                if (StringUtil2.isBlank(bean)) {
                    ToastUtil2.show(mCotext.getResources().getString(R.string.http_error_text));
                } else {
                    log(bean);
                    try {
                        JSONObject json = new JSONObject(bean);
                        if (json.optString("code").equals("0")) {
                            showToast("密码已重置！");
                            Intent intent = new Intent(activity, NewLoginByPhoneActivity.class);
                            activity.startActivity(intent);
                        }else{
                            showToast(json.optString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                DialogUtil.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }


    /**
     * Only a code equal to succese_code logs the user in; anything else shows the given toast text
     * through the activity.
     */
    @Override
    public void jumpActivity(String code, JSONObject resultJson, String toast) {
        if (code.equals(succese_code)) {

            Gson gson = new Gson();
            // resultJson is the whole data object from getRusultJsons, and Gson maps its fields
            // onto User by name.
            User mUser = gson.fromJson(resultJson.toString(), new TypeToken<User>() {
            }.getType());
            // Every login stores this fixed token string on the user.
            mUser.setToken("11255444");
            // Falls back to id when user_id is blank: data {"id":"42"} with no user_id gives
            // user_id "42", which then keys the current login account and the push id upload.
            if (StringUtil2.isBlank(mUser.getUser_id())) {
                mUser.setUser_id(mUser.getId());
            }
            DataManager.getInstance(mCotext).getUserManager().setCurrentLoginAcount(mUser.getUser_id());
            DataManager.getInstance(mCotext).setUser(mUser);
            DataManager.getInstance(mCotext).getAcountsManager().setPhone(mUser.getPhone());
            DataManager.getInstance(mCotext).getAcountsManager().setShopName(mUser.getCompany_name());
            DataManager.getInstance(mCotext).getAcountsManager().setUserName(mUser.getNick());
            DataManager.getInstance(mCotext).getAcountsManager().setPassword(userPassword);
            upLoadJPushRegisterId(mUser.getUser_id(),
                    DataManager.getInstance(mCotext).getSystemSettingManager().getNotifactionId());
            DataManager.getInstance(mCotext).getSystemSettingManager().setLoginDate(DateUtil.dateFormatAll(new Date
                    (System.currentTimeMillis())));
            // All tracked activities are finished first, then MainActivity is started from this
            // activity.
            BaseApplication.getInstance().finishAllActivity();
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);

        } else {
            Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void regisiterCompany(String companyName, String companyCode) {
        // Sends two empty strings ahead of the company name and code; both callbacks ignore the
        // reply.
        loginApi.regisiterCompany("", "", companyName, companyCode, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String bean) {

            }

            @Override
            public boolean fail(String tag, String message) {
                return false;
            }
        }, String.class);
    }

    /**
     * Writes userId as user_id, phone as user_phone, and user_password only when userPassword is
     * non-empty, so an empty password leaves any earlier stored value. A null result writes
     * nothing.
     */
    private void savaNoCompanyUser(JSONObject resultJson) {
        if (resultJson != null) {
            SharedPrefUtils.putString(mCotext, "user_id", resultJson.optString("userId"));
            SharedPrefUtils.putString(mCotext, "user_phone", resultJson.optString("phone"));
            if (!TextUtils.isEmpty(userPassword)) {
                SharedPrefUtils.putString(mCotext, "user_password", userPassword);
            }
        }
    }

    /**
     * Returns data.result, or null when data is missing, is not an object (getJSONObject throws
     * and the catch falls through) or has no result object. Example:
     * {"data":{"result":{"userId":"7"}}} gives {"userId":"7"}.
     */
    private JSONObject getRusultJson(JSONObject json) {
        try {
            if (json.has("data")) {
                return json.getJSONObject("data").optJSONObject("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getRusultJson but returns the data object itself; the login path uses this, while
     * registration reads data.result.
     */
    private JSONObject getRusultJsons(JSONObject json) {
        try {
            if (json.has("data")) {
                return json.getJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    private void showToast(String data) {
        Toast.makeText(mCotext, data, Toast.LENGTH_SHORT).show();
    }


    private void log(String logMsg) {
        if (isLog) {
            AppLog.w("AiJu", logMsg);
        }
    }

    /**
     * Skips the request when the notification id is empty. Only a reply with code "0" marks the id
     * as uploaded in the system settings; other codes and parse errors leave the flag untouched.
     */
    private void upLoadJPushRegisterId(String user_id, String notifactionId) {
        AppLog.w("jpush", user_id + "---" + notifactionId);
        if (!TextUtils.isEmpty(notifactionId)) {
            OaNetApi.getIns().upLoadJPushRegisterId(user_id, notifactionId, new ResponseCallback<String>() {
                @Override
                public void successful(String s, String bean) {
                    Log.d("AiJu", bean);
                    AppLog.e("upLoadJPushRegisterId", bean);
                    try {
                        JSONObject json = new JSONObject(bean);
                        if (json.getString("code").equals("0")) {
                            AppLog.e("upLoadJPushRegisterId", bean);
                            DataManager.getInstance(mCotext).getSystemSettingManager()
                                    .setHasUpLoadJPushId(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public boolean fail(String tag, String message) {
                    return false;
                }
            }, String.class);
        }
    }

    /**
     * Shortcut for the full overload with no bundle and no task clearing.
     */
    protected void JumpToTargetActivity(Activity context, Class<? extends Activity> target) {
        JumpToTargetActivity(context, target, null, false);
    }

    protected void JumpToTargetActivity(Activity context, Class<? extends Activity> target, Bundle bundle,
                                        boolean clearOldTask) {
        Intent intent = new Intent(context, target);
        // Bundle extras are added after this, so a bundle key "id" replaces the class name.
        intent.putExtra("id", target.getCanonicalName());
        if (clearOldTask) {
            // setFlags replaces any flags already on the intent before CLEAR_TOP is added.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);

    }


    /**
     * Handles replies for both login and oauthLogin: closes the waiting dialog, shows the generic
     * error text on a blank body, and otherwise forwards the code, the data object and the message
     * to jumpActivity. A body that is not JSON only prints a stack trace.
     */
    private final class LoginResponseCallback implements ResponseCallback<String> {
        @Override
        public void successful(String s, String bean) {
            DialogUtil.closeWaittingDialog();
            AppLog.w("login", bean);
            if (StringUtil2.isBlank(bean)) {
                ToastUtil2.show(mCotext.getResources().getString(R.string.http_error_text));
            } else {
                log(bean);
                try {
                    JSONObject json = new JSONObject(bean);
                    String code = json.optString("code");
                    jumpActivity(code, getRusultJsons(json), json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean fail(String tag, String message) {
            DialogUtil.closeWaittingDialog();
            return false;
        }
    }

    /**
     * Sends a registration statistics call with the user's nick, phone and userId plus channel
     * meta-data, device model, Android release and app version. A null result throws at the first
     * optString and the catch (Exception) swallows it, so nothing is sent.
     */
    private void appRegist(JSONObject result) {
        try {
            String nick = result.optString("nick");
            String phone = result.optString("phone");
            String id = result.optString("userId");
            AppLog.w("reg_----1", phone + "----------" + id);

            String TD_CHANNEL_ID = StringJoinUtil.getAppMetaData(BaseApplication.getContext(), "TD_CHANNEL_ID");
            String model = Build.MODEL; // 手机型号
            String release = Build.VERSION.RELEASE; // android系统版本号
            // Concatenating with "" turns a null version name into the text "null".
            String version = "" + StringJoinUtil.getAppVersionName(BaseApplication.getContext()); // 当前应用的版本名称
            UserApi.getIns().loginStatic("-1", "无", id, nick, phone, "app_regist", "0", TD_CHANNEL_ID,
                    model, release, version, "2",
                    "1", new ResponseCallback<String>() {
                        @Override
                        public void successful(String tag, String bean) {
                            AppLog.w("reg_", bean);
                        }

                        @Override
                        public boolean fail(String tag, String message) {
                            return false;
                        }
                    }, String.class);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Must be called before checkVerificationCode with a type other than 3, which sends this
     * value.
     */
    public void setPSD(String password) {
        this.psd = password;
    }


}
