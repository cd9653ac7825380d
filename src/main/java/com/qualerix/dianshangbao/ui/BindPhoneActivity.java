/*
 * Verifies a phone number by SMS code, for either registration or password reset, and then moves
 * on to RetrievePassActivity. The mode comes from the "request_model" extra: absent, 0 or 1 means
 * register, and any other value sets the reset title. getCodeType sends "reset" only for 2. Text
 * watchers arm the send-code label once the number has 11 characters, and the confirm button once
 * a code is typed; onClick acts only on armed views. Sending starts a 60-second countdown and
 * requests the code, and any server reply cancels the countdown.
 */
package com.qualerix.dianshangbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.StringUtil2;
import unnamed.UserApi;
import unnamed.ValidateUtil;

/**
 * 绑定手机页
 *
 */

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt, codeEt;
    private TextView stateCodeTv;
    private Button confirmBtn;
    private BindPhoneActivity activity;

    /**
     * Trimmed field values read just before each request; they are used to build the request and
     * the extras passed on.
     */
    private String phone, code, lastCode = null;
    private TextWatcher phoneWatcher, codeWatcher;
    private PhoneCodeTimer timer = null;

    /**
     * 1 means register and is kept unless the launch extras carry another non-zero value.
     */
    private int requestModel = 1;
    private boolean isRegister = true;

    private Bundle extras = null;// 启动时携带的参数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        baseInit();
    }

    /**
     * Reads the mode from the launch extras and sets the matching title; without extras the title
     * is left unset, since initTitle sets none.
     */
    private void readIntent() {

        if (getIntent() != null && getIntent().getExtras() != null) {

            extras = getIntent().getExtras();

            if (extras != null && extras.getInt("request_model", 0) != 0) {
                // The default 1 is never used here, because the value was already checked to be
                // non-zero.
                requestModel = extras.getInt("request_model", 1);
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
        // bindListeners must run after initViews, which assigns the views it wires.
        readIntent();
        bindListeners();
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
        phoneEt = (EditText) findViewById(R.id.bind_phone_phone_et);
        codeEt = (EditText) findViewById(R.id.bind_phone_code_ets);
        stateCodeTv = (TextView) findViewById(R.id.bind_phone_state_code);
        confirmBtn = (Button) findViewById(R.id.bind_phone_confirm_btn);

        phoneWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here; the number's format is checked by checkPhone
                // when sending, and 10 characters keep the label inactive.
                if (StringUtil2.isNotBlank(phoneEt.getText().toString())
                        && phoneEt.getText().toString().length() == 11) {
                    stateCodeTv.setActivated(true);
                } else {
                    stateCodeTv.setActivated(false);
                }
            }
        };
        phoneEt.addTextChangedListener(phoneWatcher);

        codeWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank code arms the confirm button; checkCode later requires digits
                // only.
                if (StringUtil2.isNotBlank(codeEt.getText().toString())
                        && codeEt.getText().toString().length() >= 1) {
                    confirmBtn.setActivated(true);
                } else {
                    confirmBtn.setActivated(false);
                }
            }
        };
        codeEt.addTextChangedListener(codeWatcher);

        phoneEt.setFocusable(true);
        phoneEt.requestFocus();
    }

    private void bindListeners() {
        confirmBtn.setOnClickListener(this);
        stateCodeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_confirm_btn:// 提交验证
                // An inactive confirm button ignores taps, so bindPhone is not reached without a
                // typed code.
                if (confirmBtn.isActivated())
                    bindPhone();
                break;
            case R.id.bind_phone_state_code:// 发送验证码
                // An inactive label ignores taps; during the countdown the label's click listener
                // is removed as well.
                if (stateCodeTv.isActivated())
                    sendVerifyCode();
                break;

            default:
                break;
        }
    }

    // 获取验证码
    private void sendVerifyCode() {
        phone = phoneEt.getText().toString().trim();
        // Focus moves to the code field and the countdown starts only for a number that passes
        // checkPhone.
        if (checkPhone()) {
            codeEt.setFocusable(true);
            codeEt.setFocusableInTouchMode(true);
            codeEt.requestFocus();
            startCountDown();

        }
    }

    private void bindPhone() {

        phone = phoneEt.getText().toString().trim();
        code = codeEt.getText().toString().trim();

        // The phone is checked before the code; each failed check shows its own toast and stops
        // here.
        if (!checkPhone())
            return;

        if (!checkCode())
            return;

        LoadingDialog.showWaittingDialog(this);
        // getCodeType tells the server which flow the code belongs to, and it must match the type
        // used when the code was requested.
        UserApi.getIns().bindPhone(phone, getCodeType(),
                code, new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String body) {
                        LoadingDialog.closeWaittingDialog();
                        if (!StringUtil2.isBlank(body)) {
                            try {
                                AppLog.e("ss", body);
                                JSONObject jsonObject = new JSONObject(body);
                                // On success, the launch extras are reused, so request_model
                                // carries forward with the phone and code added; this screen is
                                // not finished.
                                if (jsonObject.getString("code").equals("0")) {
                                    Intent intent = new Intent();
                                    intent.setClass(BindPhoneActivity.this,
                                            RetrievePassActivity.class);
                                    if (extras == null)
                                        extras = new Bundle();
                                    extras.putString("phone", phone);
                                    extras.putString("code", code);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                } else {
                                    // Any other code shows the server's message if it has one;
                                    // JSON errors only print a stack trace.
                                    if (StringUtil2.isNotBlank(jsonObject.getString("message")))
                                        Toast.makeText(BindPhoneActivity.this,
                                                jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public boolean fail(String tag, String body) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }
                }, String.class);

    }

    /**
     * Removing the click listener stops repeated sends while waiting, and the request goes out
     * before the timer starts.
     */
    private void startCountDown() {

        stateCodeTv.setText("重新发送(60s)");
        // 60000 ms with 1000 ms ticks, so the label counts down once a second until onFinish.
        timer = new PhoneCodeTimer(60000L, 1000L);
        stateCodeTv.setOnClickListener(null);
        requestVerifyCode();
        timer.start();
    }

    /**
     * Maps the mode to the code type: 2 gives "reset", and every other value gives "register".
     */
    private String getCodeType() {
        return requestModel == 2 ? "reset"
                : "register";
    }

    private void requestVerifyCode() {

        // Registering and resetting need no signed-in user: the request then goes without ids.
        User user = DataManager.getInstance(this).getUser();
        UserApi.getIns().getCode(user == null ? null : user.getVisit_id(), user == null ? null : user.getUser_id(), phone, getCodeType(),
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String body) {
                        // Any server reply, success or error, stops the countdown and restores the
                        // label and its listener, so the user can ask again at once; only a failed
                        // request leaves the countdown to run out.
                        stopCountDown();

                        if (!StringUtil2.isBlank(body)) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (jsonObject.getString("code").equals("0")) {
                                    Toast.makeText(BindPhoneActivity.this,
                                            "验证码发送成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (StringUtil2.isNotBlank(jsonObject.getString("message")))
                                        Toast.makeText(BindPhoneActivity.this,
                                                jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    // On an error reply the generic failure toast is always shown,
                                    // after the server's own message if there is one.
                                    Toast.makeText(BindPhoneActivity.this,
                                            "验证码发送失败，请检查手机号重试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public boolean fail(String tag, String body) {
                        // After a failure the label stays locked until the timer's onFinish
                        // re-arms it.
                        return false;
                    }
                }, String.class);

    }

    /**
     * Cancels any running timer and restores the send label and its click listener.
     */
    private void stopCountDown() {

        if (timer != null) {
            timer.cancel();
        }

        stateCodeTv.setText("发送验证码");
        stateCodeTv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the timer from updating the label after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BindPhoneActivity.this.finish();
    }

    class PhoneCodeTimer extends CountDownTimer {

        public PhoneCodeTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            phone = phoneEt.getText().toString().trim();

            if (millisUntilFinished != 0) {
                // Integer division shows whole seconds, so 58999 ms left is shown as 58s.
                stateCodeTv.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            } else {
                Toast.makeText(BindPhoneActivity.this,
                        "请在" + millisUntilFinished + "秒后重新获取！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            // Restores the click listener that startCountDown removed, so a new code can be
            // requested.
            stateCodeTv.setOnClickListener(BindPhoneActivity.this);
            stateCodeTv.setText("重新发送");
        }
    }


    /**
     * Rejects a blank number, then one that ValidateUtil.isMobileNum does not accept, showing a
     * toast for each.
     */
    private boolean checkPhone() {
        if (StringUtil2.isBlank(phoneEt.getText().toString())) {
            Toast.makeText(BindPhoneActivity.this, "手机号码未填写", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        if (!ValidateUtil.isMobileNum(phoneEt.getText().toString())) {
            Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkCode() {
        if (StringUtil2.isBlank(codeEt.getText().toString())) {
            Toast.makeText(BindPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // The code must consist of digits only, as judged by ValidateUtil.onlyIsNum.
        if (!ValidateUtil.onlyIsNum(codeEt.getText().toString())) {
            Toast.makeText(BindPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT)
                    .show();
            return false;

        }
        return true;
    }


}
