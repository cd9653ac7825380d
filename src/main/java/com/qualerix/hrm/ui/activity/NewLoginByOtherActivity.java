/*
 * Signs a user in with a store name, user name and password, and routes them to the next screen.
 * initViews wires the fields, their clear icons and the password eye toggle, and prefills the
 * saved store and user names. A confirm click validates the three fields in order, then
 * loginByOthers posts them; on code "0" the returned user is stored in DataManager, uploadPushId
 * sends the push id, and whatever that upload's outcome, navigateAfterLogin picks the next screen.
 * Volley replies arrive in onHttpResponse or onHttpResponseFail, where request code 6 is treated
 * as a trial-account login. The shared loadingDialog is dismissed on failure paths and in
 * onDestroy.
 */
package com.qualerix.hrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.WritePasswordActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.activity.login.PerfectedPhoneActivity;
import com.qualerix.hrm.ui.widget.dialog.LoadingProgressDialog;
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
import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.OaNetApi;
import unnamed.PhoneValidator;
import com.android.volley.VolleyError;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi;
import unnamed.VolleyHttpManager;

/**
 * onClick receives clicks from every view registered in initViews and branches on the view id.
 * HttpCallback results come back here only for requests whose VolleyHttpManager listener was set
 * to this activity.
 */
public class NewLoginByOtherActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

    private TextView loginByPhoneButton;
    private Button confirmButton;
    private Button weixinLoginButton;
    private Button qqLoginButton;
    private Button weiboLoginButton;
    private Button taobaoLoginButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    /**
     * The three inputs are read on confirm and checked by the check* methods before any request is
     * sent.
     */
    private EditText storeNameInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView appVersionText;
    /**
     * Clear icons for the password (cha), user name (cha1) and store name (cha2) fields; each is
     * shown only while its field has text.
     */
    ImageView passwordClearIcon;
    ImageView usernameClearIcon;
    ImageView storeNameClearIcon;
    ImageView passwordEyeIcon;
    /**
     * Starts false, meaning the password is masked; the eye icon flips it together with the
     * field's input type and icon image.
     */
    private boolean passwordVisible;

    private String savedShopName = "";
    /**
     * A snapshot of the fields taken on a confirm click, just before loginByOthers is called with
     * these values.
     */
    private String shopName = "";
    private String password = "";
    private String userName = "";
    /**
     * Replaced by a new dialog each time a request starts; initViews creates the first one, so the
     * login callbacks that call dismiss() never see null after onCreate.
     */
    private LoadingProgressDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_by_store);
        ButterKnife.bind(this);
        initViews();

        // The text watchers are added after initViews prefills the saved names, so they never saw
        // that text; these checks show the clear icons for prefilled fields. The password is never
        // prefilled, so it needs no check.
        if(!StringUtil3.isBlank(storeNameInput.getText().toString().trim())){
            storeNameClearIcon.setVisibility(View.VISIBLE);
        }

        if(!StringUtil3.isBlank(usernameInput.getText().toString().trim())){
            usernameClearIcon.setVisibility(View.VISIBLE);
        }

        setRootView(false);

    }

    /**
     * Finds the views, registers this activity as click listener for each button and icon,
     * prefills saved names, and attaches watchers that show or hide the clear icons.
     */
    private void initViews() {
        registerText = (TextView) findViewById(R.id.regisiter);
        forgetPasswordText = (TextView) findViewById(R.id.forget_pass);
        storeNameInput = (EditText) findViewById(R.id.login_store_name);
        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        // The store name is the first field to validate, so it gets focus first.
        storeNameInput.requestFocus();
        appVersionText = (TextView) findViewById(R.id.login_app_version);
        appVersionText.setText(AppInfoUtils.getVersion(this));
        passwordClearIcon = (ImageView) findViewById(R.id.cha);
        usernameClearIcon = (ImageView) findViewById(R.id.cha1);
        storeNameClearIcon = (ImageView) findViewById(R.id.cha2);
        passwordEyeIcon = (ImageView) findViewById(R.id.imageViewEye);

        loginByPhoneButton = (TextView) findViewById(R.id.login_by_phone_btn);
        confirmButton = (Button) findViewById(R.id.login_by_others_confirm_btn);
        weixinLoginButton = (Button) findViewById(R.id.login_weixin);
        qqLoginButton = (Button) findViewById(R.id.login_qq);
        weiboLoginButton = (Button) findViewById(R.id.login_weibo);
        taobaoLoginButton = (Button) findViewById(R.id.login_taobao);
        loginByPhoneButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        taobaoLoginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        passwordClearIcon.setOnClickListener(this);
        usernameClearIcon.setOnClickListener(this);
        storeNameClearIcon.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);

        // These values are written by loginByOthers after a successful login (shop name from
        // company_name, user name from nick). Both must be non-blank to prefill; if either is
        // blank, both fields stay empty.
        String shop_name = DataManager.getInstance(this).getAcountsManager().getShopName();
        String user_name = DataManager.getInstance(this).getAcountsManager().getUserName();
        if (StringUtil3.isNotBlank(shop_name) && StringUtil3.isNotBlank(user_name)) {
            storeNameInput.setText(shop_name);
            usernameInput.setText(user_name);
        }
        // Created here so that loadingDialog is never null when a login callback dismisses it.
        loadingDialog = new LoadingProgressDialog(this);

        // Each watcher keys the icon on length alone: deleting the last character hides the icon
        // and typing any character, even a space, shows it.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    usernameClearIcon.setVisibility(View.GONE);
                } else {

                    usernameClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        storeNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    storeNameClearIcon.setVisibility(View.GONE);
                } else {

                    storeNameClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    passwordClearIcon.setVisibility(View.GONE);
                } else {

                    passwordClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Unrecognised ids fall to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.login_by_phone_btn:
                Intent intent = new Intent();
                intent.setClass(NewLoginByOtherActivity.this, NewLoginByPhoneActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so Back from phone login does not return here.
                finish();
                break;
            case R.id.login_by_others_confirm_btn:
                // validateInput short-circuits, so only the first invalid field shows a toast and
                // nothing is sent.
                if (validateInput()) {
                    shopName = storeNameInput.getText().toString();
                    userName = usernameInput.getText().toString();
                    password = passwordInput.getText().toString();
                    // The request is asynchronous. The dialog shown below is dismissed when the login
                    // fails or returns a non-zero code or an unreadable reply, and in onDestroy,
                    // while loginByOthers closes its own waiting dialog through DialogUtil.
                    loginByOthers(shopName, userName, password);
                    loadingDialog = new LoadingProgressDialog(this);
                    loadingDialog.show();
                }
                break;
            // Starts a trial-account login through VolleyHttpManager with this activity as
            // listener, so its reply is handled in onHttpResponse.
            case R.id.login_taste_layout:
                VolleyHttpManager manager = getVolleyHttpManager();
                manager.setVolleyHttpListener(this);
                manager.loginTasteDemo();
                loadingDialog = new LoadingProgressDialog(this);
                loadingDialog.show();
                break;
            case R.id.regisiter:
                Intent regiIntent = new Intent();
                regiIntent.setClass(NewLoginByOtherActivity.this, NewRegisiterActivity.class);
                Bundle b = new Bundle();
                // Register and forgotten password open the same activity; "request_model" tells it
                // which mode to use, 1 for register and 2 for a forgotten password.
                b.putInt("request_model", 1);
                regiIntent.putExtras(b);
                startActivity(regiIntent);
                break;
            case R.id.forget_pass:
                Intent forgetpwdIntent = new Intent();
                forgetpwdIntent.setClass(NewLoginByOtherActivity.this, NewRegisiterActivity.class);
                Bundle b2 = new Bundle();
                b2.putInt("request_model", 2);
                forgetpwdIntent.putExtras(b2);
                startActivity(forgetpwdIntent);
                break;
            case R.id.cha:
                // Setting empty text also fires the watcher, which would hide the icon too; the
                // explicit GONE makes the result the same either way.
                passwordInput.setText("");
                passwordClearIcon.setVisibility(View.GONE);
                break;
            case R.id.cha1:
                usernameInput.setText("");
                usernameClearIcon.setVisibility(View.GONE);
                break;
            case R.id.cha2:
                storeNameInput.setText("");
                storeNameClearIcon.setVisibility(View.GONE);
                break;
            case R.id.imageViewEye:
                // When visible, switch back to a masked text field; when masked, switch to plain
                // text.
                if (passwordVisible) {
                    //隐藏密码
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordEyeIcon.setImageResource(R.mipmap.icon_login_no_eye);
                } else {
                    // TYPE_CLASS_TEXT without the password variation shows the characters as
                    // typed.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordVisible = true;
                    passwordEyeIcon.setImageResource(R.mipmap.icon_login_eye);
                }
                //切换后将EditText光标置于末尾
                CharSequence charSequence = passwordInput.getText();
                // The cast holds because an EditText's text is an Editable, which implements
                // Spannable; setInputType can reset the cursor, hence the explicit move.
                Selection.setSelection((Spannable) charSequence, charSequence.length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResponse(int requestCode, Object response) {
        // The dialog is closed before parsing, so it closes even when the reply turns out to be
        // unreadable.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        JSONObject jsonObject = null;
        try {
            // If the body is not valid JSON, a parse error is shown and nothing is passed on.
            jsonObject = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(NewLoginByOtherActivity.this, getString(R.string.http_parse_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only request code 6 is acted on; any other code is parsed and then ignored.
        switch (requestCode) {
            case 6://体验账号登录
                handleTasteLogin(jsonObject);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpResponseFail(int requestCode, VolleyError error) {
        // Any network failure closes the dialog and shows the generic network-error text.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        //网络不稳定
        Toast.makeText(NewLoginByOtherActivity.this, getResources().getString(R.string.http_error_text), Toast.LENGTH_SHORT).show();
    }

    /** 处理体验账号登录逻辑 */
    private void handleTasteLogin(JSONObject json) {
        try {
            // getInt throws if "state" is missing or not a number, which leads to the parse-error
            // toast. Any state other than 200, or a missing "data" object, ends silently with the
            // dialog already closed.
            if (json.getInt("state") == 200) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    //解析用户数据
                    User mUser = JsonUtil.parseJson2User(data.toString());
                    //标记为体验登录
                    DataManager.getInstance(NewLoginByOtherActivity.this).getSystemSettingManager().setIsTasteLogin(true);
                    //存本地账户信息
                    DataManager.getInstance(NewLoginByOtherActivity.this).getUserManager().setCurrentLoginAcount(mUser.getUser_id());
                    // Unlike loginByOthers, this path sets the trial-login flag and does not save
                    // phone, shop name, user name or password to the accounts manager.
                    DataManager.getInstance(NewLoginByOtherActivity.this).setUser(mUser);
                    Intent intent = new Intent();
                    intent.setClass(NewLoginByOtherActivity.this, MainActivity.class);
                    Toast.makeText(NewLoginByOtherActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                    finish();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(NewLoginByOtherActivity.this, getString(R.string.http_parse_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void loginByOthers(String store_name, String user_name, String userPassword) {
        // The waiting dialog opened here is closed by this method's callbacks on failure, and by
        // uploadPushId's callbacks on success.
        DialogUtil.showWaittingDialog(this);
        UserApi.getIns().LoginByOrthers(store_name, user_name, userPassword, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String string) {
                // An empty or blank body is treated as a network error, not a parse error.
                if (StringUtil3.isBlank(string)) {
                    DialogUtil.closeWaittingDialog();
                    loadingDialog.dismiss();
                    ToastUtil2.show(getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject json = new JSONObject(string);
                        // "code" is compared as the string "0". A missing key throws
                        // JSONException, which closes the dialogs and shows the parse error.
                        if (json.getString("code").equals("0")) {
                            // A missing "data" or "result" object throws JSONException and goes to
                            // the parse-error branch.
                            JSONObject data = json.getJSONObject("data");
                            JSONObject result = data.getJSONObject("result");
                            // Gson maps the fields of the "result" object onto User by name.
                            User user = new Gson().fromJson(result.toString(), new TypeToken<User>() {
                            }.getType());
                            Log.e("NewLoginByOtherActivity", user.toString());
                            // Some replies fill only "id", so it is copied into user_id, which is
                            // then used as the login account key below.
                            if(StringUtil3.isBlank(user.getUser_id())){
                                user.setUser_id(user.getId());
                            }
                            //保存登录账号
                            DataManager.getInstance(NewLoginByOtherActivity.this)
                                    .getUserManager()
                                    .setCurrentLoginAcount(user.getUser_id());
                            DataManager.getInstance(NewLoginByOtherActivity.this)
                                    .setUser(user);
                            DataManager.getInstance(NewLoginByOtherActivity.this)
                                    .getAcountsManager()
                                    .setPhone(user.getPhone());
                            DataManager.getInstance(NewLoginByOtherActivity.this)
                                    .getAcountsManager()
                                    .setShopName(user.getCompany_name());
                            DataManager.getInstance(NewLoginByOtherActivity.this)
                                    .getAcountsManager()
                                    .setUserName(user.getNick());

                            DataManager.getInstance(NewLoginByOtherActivity.this)
                                    .getAcountsManager()
                                    .setPassword(user.getPassword());

                            // 获取push_id，上传给服务器

                            String push_id = DataManager.getInstance(NewLoginByOtherActivity.this).getSystemSettingManager().getNotifactionId();
                            // The waiting dialog stays open and the screen does not change until
                            // the push-id upload returns. Navigation happens once that upload
                            // returns, whether it succeeds or fails.
                            uploadPushId(push_id);

                            //记录登录时间
                            DataManager.getInstance(NewLoginByOtherActivity.this)
                                    .getSystemSettingManager().setLoginDate(
                                    DateUtil2.dateFormatAll(new Date(System.currentTimeMillis())));


                        } else {
                            // For a non-"0" code the server's "message" is shown; if that key is
                            // missing, getString throws and the catch shows the parse error
                            // instead.
                            DialogUtil.closeWaittingDialog();
                            loadingDialog.dismiss();
                            ToastUtil2.show(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtil.closeWaittingDialog();
                        loadingDialog.dismiss();
                        ToastUtil2.show(getString(R.string.http_parse_error));
                    }
                }
            }

            @Override
            public boolean fail(String tag, String string) {
                // On failure both dialogs close and no toast is shown here.
                DialogUtil.closeWaittingDialog();
                loadingDialog.dismiss();
                return false;
            }
        }, String.class);
    }

    /**
     * 登录过程，更新推送ID
     *
     * @param push_id
     */
    private void uploadPushId(String push_id) {
        // The user id sent is taken from UserCenter, converted with String.valueOf, and sent with
        // the stored push id.
        OaNetApi.getIns().upLoadJPushRegisterId(String.valueOf(UserCenter.getIns().getUserId()), push_id, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String string) {
                // The waiting dialog opened in loginByOthers is closed on every outcome of the
                // upload before navigating.
                DialogUtil.closeWaittingDialog();
                if (StringUtil3.isBlank(string)) {
                    //登录时：如果上传失败也要进入下一个界面
                    navigateAfterLogin();
                } else {
                    AppLog.error("upLoadJPushRegisterId", string);
                    try {
                        JSONObject json = new JSONObject(string);
                        // The "uploaded" flag is set only for code "0"; any other code or an
                        // unreadable body still falls through to navigation below.
                        if (json.getString("code").equals("0")) {
                            AppLog.error("upLoadJPushRegisterId", string);
                            //保存id是否上传服务器成功
                            DataManager.getInstance(NewLoginByOtherActivity.this).getSystemSettingManager().setHasUpLoadJPushId(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //登录时：上传完成后进入下一个界面
                    navigateAfterLogin();
                }
            }

            @Override
            public boolean fail(String tag, String string) {
                // A failed upload closes the dialog and still navigates, so login never stalls on
                // the push id.
                DialogUtil.closeWaittingDialog();
                //登录时：如果上传失败也要进入下一个界面
                navigateAfterLogin();
                return false;
            }
        }, String.class);
    }

    /**
     * 登录后跳转至哪一个界面
     */
    private void navigateAfterLogin() {
        // Reads back the user stored by loginByOthers just before the push-id upload.
        User user = DataManager.getInstance(NewLoginByOtherActivity.this).getUser();
        // Only is_init_pwd equal to "3" leads to the phone check; any other value, blank included,
        // opens WritePasswordActivity. For example, "3" with a blank phone opens
        // PerfectedPhoneActivity, and "3" with a phone opens the main tab.
        if (!StringUtil3.isBlank(user.getIs_init_pwd()) && user.getIs_init_pwd().equals("3")) {
            // A blank phone leads to PerfectedPhoneActivity. A non-blank phone goes straight to
            // the main tab.
            if (StringUtil3.isBlank(user.getPhone())) {
                startNewActivity(NewLoginByOtherActivity.this, PerfectedPhoneActivity.class);
                finish();
            } else {
                goToMainTab(true);
            }
        } else {
            com.qualerix.dianshangbao.base.BaseActivity.show(this, WritePasswordActivity.class);
            finish();
        }
        finish();

    }

    private void goToMainTab(boolean isStamp) {
        Bundle bundle = new Bundle();
        // MainActivity is opened with "target_tab" set to "1"; the success toast is shown only on
        // this route.
        bundle.putString("target_tab", "1");
        startNewActivity(this, MainActivity.class, bundle, true);
        ToastUtil2.show(getString(R.string.login_success));
        finish();
    }

    //验证店铺名称是否有误
    private boolean checkStoreName() {
        // Returns false for a blank name (toast: label plus "content is null" text) and for a name
        // that hanAndNum rejects (toast: label plus "special characters" text); true only when
        // hanAndNum accepts it.
        boolean flag = false;
        if (StringUtil3.isBlank(storeNameInput.getText().toString())) {
            Toast.makeText(NewLoginByOtherActivity.this, getResources().getString(R.string.login_store_name_text)
                    .toString() + getResources().getString(R.string.content_is_null).toString(), Toast.LENGTH_SHORT)
                    .show();
        } else if (PhoneValidator.hanAndNum(storeNameInput.getText().toString())) {
            flag = true;
        } else {
            Toast.makeText(NewLoginByOtherActivity.this,
                    getResources().getString(R.string.login_store_name_text).toString() + getResources().getString
                            (R.string.content_has_special_characters), Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    //验证用户名是否有误
    private boolean checkUserName() {
        // Same rule as the store name, applied to the user name field.
        boolean flag = false;
        if (StringUtil3.isBlank(usernameInput.getText().toString())) {
            Toast.makeText(NewLoginByOtherActivity.this, getResources().getText(R.string.login_user_name_text)
                    .toString() + getResources().getText(R.string.content_is_null).toString(), Toast.LENGTH_SHORT)
                    .show();
        } else if (PhoneValidator.hanAndNum(usernameInput.getText().toString())) {
            flag = true;
        } else {
            Toast.makeText(NewLoginByOtherActivity.this, getResources().getString(R.string.login_user_name_text)
                    .toString() + getResources().getString(R.string.content_has_special_characters), Toast
                    .LENGTH_SHORT).show();
        }
        return flag;
    }

    //验证登录密码是否有误
    private boolean checkPassword() {
        // Same pattern as the other checks, but uses numAndAbc instead of hanAndNum to accept the
        // password.
        boolean flag = false;
        if (StringUtil3.isBlank(passwordInput.getText().toString())) {
            Toast.makeText(NewLoginByOtherActivity.this, getResources().getText(R.string.login_user_password)
                    .toString() + getResources().getText(R.string.content_is_null).toString(), Toast.LENGTH_SHORT)
                    .show();
        } else if (PhoneValidator.numAndAbc(passwordInput.getText().toString())) {
            flag = true;
        } else {
            Toast.makeText(NewLoginByOtherActivity.this,
                    getResources().getString(R.string.login_user_password).toString() + getResources().getString
                            (R.string.content_has_special_characters), Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    private boolean validateInput() {
        // Fields are checked in screen order, store then user then password, and checking stops at
        // the first failure.
        return checkStoreName() && checkUserName() && checkPassword();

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
        // Closing a showing dialog here keeps its window from staying attached to an activity that
        // is being destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
