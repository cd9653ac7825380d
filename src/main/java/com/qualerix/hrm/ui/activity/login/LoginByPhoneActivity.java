/*
 * Signs a user in with a phone number and password, saves the returned user and sends them to the
 * screen that fits their account state. onCreate builds the views and prefills the phone field,
 * either from the launching intent's "phone" extra or from the stored account phone. Confirming
 * validates the phone, copies both inputs into the phone and password fields and calls login(). A
 * "code" "0" reply is parsed into a User and stored through DataManager, and
 * uploadPushRegisterId() then sends the stored notification id before navigateAfterLogin() picks
 * the next screen. The other buttons open BindPhoneActivity in one of two request modes, or switch
 * to LoginByOthersActivity.
 */
package com.qualerix.hrm.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.WritePasswordActivity;
import com.qualerix.hrm.R;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtils;
import unnamed.AppLog;
import unnamed.DateUtil2;
import unnamed.DialogUtil;
import unnamed.OaNetApi;
import unnamed.PhoneValidator;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class LoginByPhoneActivity extends BaseActivity implements View.OnClickListener {
    private String savedAccount = "";
    private EditText phoneInput, passwordInput;
    /**
     * Set from the inputs only after validation passes and just before login(), which reads these
     * fields rather than the views.
     */
    private String phone = "", password = "";
    private Button confirmButton;
    private ImageButton forgetPassButton, registerButton;        // 手机登陆界面的忘记密码和新用户注册按钮
    private TextView otherLoginView;    // 其他账号登陆
    private TextView versionView;        // APP版本号显示
    /**
     * Extras of the launching intent, read once in onCreate. They can be null when the activity is
     * started without extras, which initViews checks before reading "phone".
     */
    private Bundle extras = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);// 设置登录布局
        // Must be read before initViews(), because initViews uses it to prefill the phone field.
        extras = getIntent().getExtras();
        initViews();
        setRootView(false);
    }

    /** 初始化页面 */
    private void initViews() {
        passwordInput = (EditText) findViewById(R.id.login_by_phone_password);
        phoneInput = (EditText) findViewById(R.id.login_by_phone_number);
        phoneInput.requestFocus();    // 第一次进入默认聚焦用户名输入框

        forgetPassButton = (ImageButton) findViewById(R.id.login_forget_pass_btn);
        registerButton = (ImageButton) findViewById(R.id.login_register_btn);
        otherLoginView = (TextView) findViewById(R.id.login_by_others_btn);
        confirmButton = (Button) findViewById(R.id.login_by_phone_confirm_btn);
        versionView = (TextView) findViewById(R.id.login_app_version);

        forgetPassButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        otherLoginView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // A phone passed in the intent takes priority over the stored one. A blank extra falls
        // through to the stored phone, and if both are blank the field stays empty.
        if (extras != null && StringUtil3.isNotBlank(extras.getString("phone"))) {
            phoneInput.setText(extras.getString("phone"));
        } else {
            String phone = DataManager.getInstance(this).getAcountsManager().getPhone();
            if (StringUtil3.isNotBlank(phone)) {
                phoneInput.setText(phone);
            }
        }
        /** 显示版本号 */
        versionView.setText(AppInfoUtils.getVersion(this));    // 显示当前版本号
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent and Bundle are built on every click, even for the confirm and other-login
        // cases, which use only some of them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.login_forget_pass_btn:    // 忘记密码
                intent.setClass(this, BindPhoneActivity.class);
                // Both the forgot-password and register buttons open the same BindPhoneActivity;
                // only the "request_model" value differs, 2 here and 1 for register.
                bundle.putInt("request_model", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.login_register_btn:
                intent.setClass(this, BindPhoneActivity.class);
                bundle.putInt("request_model", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.login_by_phone_confirm_btn:
                // On a blank or malformed phone, isPhoneValid has already shown a toast, and
                // nothing is read or sent.
                if (checkPhoneBeforeLogin(true)) {
                    phone = phoneInput.getText().toString();
                    password = passwordInput.getText().toString();
                    login();
                }
                break;
            case R.id.login_by_others_btn:
                intent.setClass(this, LoginByOthersActivity.class);
                startActivity(intent);
                // Finishing replaces this screen with the other login screen instead of leaving it
                // underneath on the back stack.
                finish();
                break;
        }
    }

    /** 新接口登录 */
    private void login() {

        // The dialog stays up through a successful login. It closes on a blank or unparseable
        // body, on a non-zero code, on request failure, or when the push-id upload finishes.
        DialogUtil.showWaittingDialog(this);
        // The callback receives the raw response body as a String, matching the String.class
        // passed as the last argument.
        UserApi.getIns().LoginNew(phone, password, "1", new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                if (StringUtil3.isBlank(response)) {
                    DialogUtil.closeWaittingDialog();
                    ToastUtil2.show(LoginByPhoneActivity.this.getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only code "0" counts as success; any other code shows the server's
                        // message. A missing code, data or result field throws JSONException,
                        // which closes the dialog and shows the error text.
                        if (jsonObject.getString("code").equals("0")) {
                            // The user record sits two levels deep, under data then result, and
                            // Gson maps that object onto User.
                            JSONObject object = jsonObject.getJSONObject("data").getJSONObject("result");
                            User user = new Gson().fromJson(
                                    object.toString(),
                                    new TypeToken<User>() {
                                    }.getType());
                            Log.e("LoginByPhoneActivity", user.toString());
                            // When the reply fills only the id field, id is copied into user_id.
                            // The current-account key set next is then blank only if both fields
                            // are blank.
                            if (StringUtil3.isBlank(user.getUser_id())) {
                                user.setUser_id(user.getId());
                            }
                            // The user must be stored before uploadPushRegisterId runs, because
                            // that method reads the user id from DataManager and
                            // navigateAfterLogin later reads the stored User.
                            DataManager.getInstance(LoginByPhoneActivity.this).getUserManager().setCurrentLoginAcount(user.getUser_id());
                            DataManager.getInstance(LoginByPhoneActivity.this).setUser(user);
                            DataManager.getInstance(LoginByPhoneActivity.this).getAcountsManager().setPhone(user.getPhone());
                            DataManager.getInstance(LoginByPhoneActivity.this).getAcountsManager().setShopName(user.getCompany_name());
                            DataManager.getInstance(LoginByPhoneActivity.this).getAcountsManager().setUserName(user.getNick());
                            DataManager.getInstance(LoginByPhoneActivity.this).getAcountsManager().setPassword(user.getPassword());
                            // Closing the waiting dialog and moving on to the next screen are left
                            // to this upload's callbacks.
                            uploadPushRegisterId(DataManager.getInstance(LoginByPhoneActivity.this).getSystemSettingManager().getNotifactionId());
                            DataManager.getInstance(LoginByPhoneActivity.this).getSystemSettingManager().setLoginDate(DateUtil2.dateFormatAll(new Date(System.currentTimeMillis())));
                        } else {
                            DialogUtil.closeWaittingDialog();
                            ToastUtil2.show(jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtil.closeWaittingDialog();
                        ToastUtil2.show(LoginByPhoneActivity.this.getResources().getString(R.string.http_error_text));
                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                // A failed request only closes the dialog, with no toast or navigation, so the
                // user stays here with the inputs intact and can retry.
                DialogUtil.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    /** 将极光推送的id传给后台 */
    private void uploadPushRegisterId(String registerId) {
        // Every path through both callbacks ends in navigateAfterLogin, so the result of the
        // upload never blocks login. A blank body navigates at once. A non-blank body is logged
        // and parsed, and navigation follows even if parsing throws.
        OaNetApi.getIns().upLoadJPushRegisterId(String.valueOf(DataManager.getInstance(this).getUserID()), registerId, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                DialogUtil.closeWaittingDialog();
                if (StringUtil3.isBlank(response)) {
                    navigateAfterLogin();
                } else {
                    AppLog.error("upLoadJPushRegisterId", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("0")) {
                            AppLog.error("upLoadJPushRegisterId", response);
                            // The uploaded flag is set only for a "code" "0" reply. A non-zero
                            // code or a parse error leaves it unchanged.
                            DataManager.getInstance(LoginByPhoneActivity.this).getSystemSettingManager().setHasUpLoadJPushId(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    navigateAfterLogin();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                DialogUtil.closeWaittingDialog();
                navigateAfterLogin();
                return false;
            }
        }, String.class);
    }


    private void navigateAfterLogin() {
        Intent intent = new Intent();
        User user = DataManager.getInstance(this).getUser();
        // Only an is_init_pwd of exactly "3" skips the password screen. A blank value or any other
        // value, such as "1", goes to WritePasswordActivity.
        if (StringUtil3.isBlank(user.getIs_init_pwd()) || !user.getIs_init_pwd().equals("3")) {
            // Uses the static show() of the other BaseActivity; the fully qualified name avoids a
            // clash with the BaseActivity imported here.
            com.qualerix.dianshangbao.base.BaseActivity.show(this, WritePasswordActivity.class);
            finish();
        } else {
            //首次登陆引导
            if (StringUtil3.isEmpty(user.getName())) {
                // A user with an empty name is sent to set a nickname first. This screen finishes,
                // so back does not return to login.
                startNewActivity(this, PerfectedNickNameActivity.class);
                finish();
            } else {
                enterMain(true);
            }
        }
    }

    /** 进入首页面 */
    private void enterMain(boolean isLogin_home) {
        Bundle bundle = new Bundle();
        // MainActivity receives "target_tab" set to "1" in its bundle.
        bundle.putString("target_tab", "1");
        startNewActivity(LoginByPhoneActivity.this, MainActivity.class, bundle, true);
        // The success toast appears only on the path that goes straight to the main screen, not on
        // the password or nickname paths.
        ToastUtil2.show(getString(R.string.login_success));
        finish();
    }


    /* 判断手机号是否正确 */
    private boolean isPhoneValid() {
        // Blank input is checked first, so an empty field gets the "content is null" message
        // rather than the "content is bad" one. Each toast joins the phone label with the reason.
        boolean isValid = false;
        if (StringUtil3.isBlank(phoneInput.getText().toString())) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.login_user_phone).toString()
                            + getResources().getText(
                            R.string.content_is_null).toString(),
                    Toast.LENGTH_SHORT).show();
        } else if (!PhoneValidator.isMobileNum(phoneInput.getText().toString())) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.login_user_phone).toString()
                            + getResources().getText(R.string.content_is_bad)
                            .toString(), Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean checkPhoneBeforeLogin(boolean hasToast) {
        return isPhoneValid();
    }


    @Override
    protected void onStop() {
        setRecordLoginDate(false);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
