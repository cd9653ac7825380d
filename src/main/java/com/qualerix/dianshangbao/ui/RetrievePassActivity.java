/*
 * Runs the last step of registration or password reset. The user types a new password twice, and
 * the confirm button is activated only while both entries are non-blank and equal. A click then
 * checks the length and calls UserApi.register with the phone and code from the intent extras and
 * an action of "register" or "reset". A reset success returns to LoginActivity with the phone. A
 * register success saves the user, uploads the push id and, whatever that upload returns, opens
 * ApplyCompanyActivity.
 */
package com.qualerix.dianshangbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class RetrievePassActivity extends BaseActivity implements View.OnClickListener {

    private RetrievePassActivity activity;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;

    private Button confirmButton;

    /**
     * Set from the intent whenever it carries extras, even when request_model is 0 or missing. It
     * is null only for an intent with no extras, and onClick then just finishes.
     */
    private Bundle extras = null;
    private TextWatcher passwordWatcher = null;

    /**
     * Register mode is the default, and it stays so when request_model is absent or 0.
     */
    private boolean isRegister = true;

    private int requestModel = 1;

    private String newPassword;
    /**
     * Both are read again from extras on each confirm click.
     */
    private String code, phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pass);

        initViews();
        // Runs after setContentView, because baseInit looks up views and sets the title.
        baseInit();
    }

    /**
     * A request_model of 0 or absent returns early, keeping register mode and leaving the title
     * unset. A value of 1 selects register. Any other value, such as 2, selects reset.
     */
    private void readRequestExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.getInt("request_model", 0) == 0) {
                    return;
                }
                requestModel = extras.getInt("request_model", 1);
                phone = extras.getString("phone");
                code = extras.getString("code");
                if (requestModel == 1) {
                    isRegister = true;
                    setTitleContent("注册");
                } else {
                    isRegister = false;
                    setTitleContent("找回密码");
                }
            }
        }

    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        initTitle();
        initViews();
        readRequestExtras();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
    }

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.retrieve_pass_new_et);
        passwordAgainEdit = (EditText) findViewById(R.id.retrieve_pass_again_et);
        confirmButton = (Button) findViewById(R.id.retrieve_pass_confirm_btn);
        confirmButton.setOnClickListener(this);

        // the confirm button is only active while both fields are filled in and match
        passwordWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "abc123" in both fields activates the button, but "abc123 " against
                // "abc123" does not, because equals compares the raw text.
                if (StringUtil2.isNotBlank(passwordEdit.getText().toString())
                        && StringUtil2.isNotBlank(passwordAgainEdit.getText().toString()) && passwordEdit.getText().toString().equals(passwordAgainEdit.getText().toString())) {
                    confirmButton.setActivated(true);
                } else {
                    confirmButton.setActivated(false);
                }

            }
        };

        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordAgainEdit.addTextChangedListener(passwordWatcher);
        passwordEdit.setFocusable(true);
        passwordEdit.requestFocus();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retrieve_pass_confirm_btn:
                if (confirmButton.isActivated()) {
                    newPassword = passwordEdit.getText().toString();

                    if (validateInput()) {
                        if (extras == null) {
                            this.finish();
                        } else {
                            phone = extras.getString("phone");
                            code = extras.getString("code");

                            if (isRegister) {
                                registerAccount(phone, newPassword, code);
                            } else {
                                resetPassword(phone, newPassword, code);
                            }

                            // The dialog opens after the request is sent. The failure paths in the
                            // callbacks and result handlers close it.
                            LoadingDialog.showWaittingDialog(this);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On code "0" it toasts success, opens LoginActivity with the phone and finishes. Otherwise it
     * closes the dialog and shows the server message if one is present. JSON errors close the
     * dialog without a toast.
     */
    private void handleResetResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if ("0".equals(obj.getString("code"))) {
                Toast.makeText(activity, getResources().getString(R.string.retrieve_pass_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                LoadingDialog.closeWaittingDialog();
                if (StringUtil2.isNotBlank(obj.getString("message"))) {
                    Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            LoadingDialog.closeWaittingDialog();
            e.printStackTrace();
        }
    }

    /**
     * data is read with optJSONObject, so it must be a JSON object here; a string-encoded data
     * gives null, and nothing further happens. On success the stored notification id is copied
     * onto the new user before saving, and registerPush leads on to openApplyCompany.
     */
    private void handleRegisterResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if ("0".equals(obj.getString("code"))) {
                JSONObject jsonObject = obj.optJSONObject("data");
                if (jsonObject != null) {
                    String resultUserStr = jsonObject.getString("result");
                    Gson gson = new Gson();
                    UserInfoVo vo = gson.fromJson(resultUserStr, UserInfoVo.class);
                    if (vo != null) {
                        vo.setNotifactionId(UserCenter.getIns().getNotifactionId());
                        UserCenter.getIns().saveUser(vo);
                        registerPush(UserCenter.getIns().getNotifactionId());
                    } else {
                        if (StringUtil2.isNotBlank(obj.getString("message"))) {

                        }
                    }
                }

            } else {
                LoadingDialog.closeWaittingDialog();
            }
        } catch (JSONException e) {
            LoadingDialog.closeWaittingDialog();
            Toast.makeText(this, getString(R.string.http_parse_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Called only from registerPush's callbacks, so every outcome of the push upload ends on
     * ApplyCompanyActivity.
     */
    private void openApplyCompany() {
        Intent intent = new Intent();
        intent.setClass(this, ApplyCompanyActivity.class);
        Toast.makeText(this, getString(R.string.login_register_success), Toast.LENGTH_SHORT).show();
        startActivity(intent);
        finish();
    }

    /**
     * The uploaded flag is set only for a reply code of "0". A blank reply, an unparsable reply or
     * a failed call still moves on to openApplyCompany.
     */
    private void registerPush(String jPushId) {
        OaNetApi.getIns().upLoadJPushRegisterId(String.valueOf(UserCenter.getIns().getUserId()), jPushId, new ResponseCallback<String>() {
            @Override
            public void successful(String url, String result) {

                if (StringUtil2.isBlank(result)) {
                    openApplyCompany();
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);

                        if (obj.getString("code").equals("0")) {
                            UserCenter.getIns().setHasUpLoadJPushId(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    openApplyCompany();
                }

            }

            @Override
            public boolean fail(String url, String result) {
                openApplyCompany();
                return false;
            }
        }, String.class);
    }

    /**
     * Uses the same UserApi.register call as registration, with getRequestAction choosing the
     * action. this.code equals the code argument, because onClick sets the field just before
     * calling.
     */
    private void resetPassword(String phone, String password, String code) {
        UserApi.getIns().register(phone, password, getRequestAction(), this.code, new ResponseCallback<String>() {
            @Override
            public void successful(String url, String result) {
                handleResetResult(result);
            }

            @Override
            public boolean fail(String url, String result) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    private void registerAccount(String phone, String password, String code) {
        UserApi.getIns().register(phone, password, getRequestAction(), code, new ResponseCallback<String>() {
            @Override
            public void successful(String url, String jsonString) {
                handleRegisterResult(jsonString);
            }

            @Override
            public boolean fail(String url, String result) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    /**
     * Only 2 maps to "reset". A request_model of 3 would take the reset path in onClick
     * (isRegister false) but still send "register".
     */
    private String getRequestAction() {
        return requestModel == 2 ? "reset" : "register";
    }


    /**
     * The first failing check shows its toast and returns false, and the later checks are skipped.
     * For example, "12345" typed twice fails the length check before the match is compared.
     */
    private boolean validateInput() {
        boolean result = false;
        String password1 = passwordEdit.getText().toString();
        String password2 = passwordAgainEdit.getText().toString();

        if (TextUtils.isEmpty(password1)) {
            ToastUtil2.show("密码不能为空");
            return result;
        }

        if (password1.length() < 6) {
            ToastUtil2.show("密码长度不小于6位");
            return result;
        }


        if (TextUtils.isEmpty(password2)) {
            ToastUtil2.show("确认密码不能为空");
            return result;
        }

        if (password2.length() < 6) {
            ToastUtil2.show("确认密码不小于6位");
            return result;
        }

        if (password1.equals(password2) == false) {
            ToastUtil2.show("两次密码输入不一致");
            return result;
        }

        result = true;
        return result;
    }

}
