/*
 * Binds a phone number to the signed-in user through an SMS code. Two TextWatchers gate the
 * controls: the get-code text becomes active at exactly 11 characters, and the confirm button at
 * any non-blank code. requestCode validates the phone, moves focus to the code field and starts a
 * 60-second GetCodeTimer. The timer detaches the get-code click listener, calls
 * sendVerificationCode and reattaches the listener when it finishes. submitBind validates both
 * fields and calls bindPhoneNumber, which on code "0" saves the phone into the stored User and
 * account settings and opens MainActivity.
 */
package com.qualerix.hrm.ui.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DialogUtil;
import unnamed.PhoneValidator;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class PerfectedPhoneActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {
    /**
     * Copied from the inputs by requestCode, submitBind and each timer tick. The network methods
     * read these fields, not the views, so they must be set before a request starts.
     */
    private String phone, code;// 绑定时提交的数据
    private EditText phoneInput, codeInput;
    private TextView getCodeView;
    private Button confirmButton;
    private CommonToolBar toolBar;
    private TextWatcher phoneWatcher, codeWatcher;// 文本输入监听
    /**
     * Stays null until the first code request. onDestroy cancels it so that no tick updates views
     * after the screen is gone.
     */
    private GetCodeTimer countDownTimer = null;// 获取验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfected_phone_new);
        initViews();
        bindListeners();
        toolBar.setTitle("绑定手机号");
    }

    private void initViews() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setrightTitle("跳过");
        toolBar.showRightTextView();
        phoneInput = (EditText) findViewById(R.id.perfected_phone_phone_et);
        codeInput = (EditText) findViewById(R.id.perfected_phone_code_ets);

        getCodeView = (TextView) findViewById(R.id.perfected_phone_state_code);
        confirmButton = (Button) findViewById(R.id.perfected_phone_confirm_btn);

        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here. Input like "1234" stays inactive, while any 11
                // characters activate the control, and requestCode then applies the full format
                // check through isPhoneValid.
                if (StringUtil3.isNotBlank(phoneInput.getText().toString()) && phoneInput.getText().toString().length() == 11) {
                    getCodeView.setActivated(true);
                } else {
                    getCodeView.setActivated(false);
                }
            }
        };
        phoneInput.addTextChangedListener(phoneWatcher);

        codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank text activates confirm; the digits-only rule is enforced later by
                // isCodeValid when submitting.
                if (StringUtil3.isNotBlank(codeInput.getText().toString()) && codeInput.getText().toString().length() >= 1) {
                    confirmButton.setActivated(true);
                } else {
                    confirmButton.setActivated(false);
                }
            }
        };
        codeInput.addTextChangedListener(codeWatcher);

        phoneInput.setFocusable(true);
        phoneInput.requestFocus();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.perfected_phone_state_code:    // 获取验证码
                // While a countdown runs, the click listener is detached, so taps never reach this
                // point, whatever the activated state.
                if (getCodeView.isActivated()) {    // 亮色才可执行
                    requestCode();
                }
                break;
            case R.id.perfected_phone_confirm_btn:
                if (confirmButton.isActivated()) {
                    submitBind();
                }
                break;
        }
    }


    /** 请求验证码，同时打开验证码输入 */
    private void requestCode() {
        // Must be set before startCountDown, because sendVerificationCode sends this field.
        phone = phoneInput.getText().toString().trim();
        if (!isPhoneValid()) {
            return;
        }
        // The code field is made focusable first so that requestFocus can actually move the cursor
        // there.
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        startCountDown();
    }


    /** 执行提交 */
    private void submitBind() {  //绑定手机号
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        // The checks short-circuit: phone errors are reported first, and the code is checked only
        // when the phone passes, so at most one toast appears.
        if (!isPhoneValid() || !isCodeValid()) {
            return;
        }
        // The waiting dialog is closed in the success and fail callbacks of bindPhoneNumber.
        bindPhoneNumber();
        // The dialog is shown right after the request is started, and either callback of that
        // request closes it.
        DialogUtil.showWaittingDialog(this);
    }

    /** 启动获取验证码倒计时 */
    private void startCountDown() {
        // The label is set up front so the countdown text appears at once, before the timer takes
        // over updating it.
        getCodeView.setText("重新发送(" + 60 + "s)");
        // Runs for 60000 ms in 1000 ms steps, which keeps the resend label counting down once a
        // second for a minute.
        countDownTimer = new GetCodeTimer(60000, 1000);
        // Detaching the listener blocks new requests until onFinish restores it. The timer starts
        // whatever the send result is, so a failed send still waits out the full minute.
        getCodeView.setOnClickListener(null);    // 当发送时不可以再发送
        sendVerificationCode();
        countDownTimer.start();
    }

    /** 倒计时 */
    class GetCodeTimer extends CountDownTimer {

        public GetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-reading the phone on each tick keeps the field in step with edits made during the
            // countdown.
            phone = phoneInput.getText().toString().trim();
            if (millisUntilFinished != 0) {
                // Integer division drops the fraction, so with 42300 ms left the label reads
                // "重新发送(42s)".
                getCodeView.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            } else {
                Toast.makeText(
                        PerfectedPhoneActivity.this,
                        "请在" + millisUntilFinished + "秒后重新获取！",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            // Reattaching this activity routes taps back to onClick, which still requires the
            // activated state.
            getCodeView.setOnClickListener(PerfectedPhoneActivity.this);
            getCodeView.setText("重新发送");
        }
    }

    /** 发送验证码给用户手机 */
    private void sendVerificationCode() {
        User user = DataManager.getInstance(PerfectedPhoneActivity.this).getUser();
        String visitid = user.getVisit_id();
        String userid = user.getUser_id();
        // The visit and user ids come from the stored User, and the phone is the one captured by
        // requestCode.
        UserApi.getIns().getCode(visitid, userid, phone, "reset", new ResponseCallback<String>() {

            @Override
            public void successful(String tag, String response) {
                if (StringUtil3.isBlank(response)) {
                    ToastUtil2.show(PerfectedPhoneActivity.this.getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("0")) {
                            Toast.makeText(PerfectedPhoneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-blank server message is shown, then the generic failure toast
                            // follows, so the user can see two toasts in a row.
                            if (StringUtil3.isNotBlank(jsonObject.getString("message"))) {
                                Toast.makeText(PerfectedPhoneActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            Toast.makeText(PerfectedPhoneActivity.this,
                                    "验证码发送失败，请检查手机号重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show(PerfectedPhoneActivity.this.getResources().getString(R.string.http_error_text));
                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                // A failed request shows nothing, and the countdown keeps running.
                return false;
            }

        }, String.class);
    }

    /** 绑定手机号 */
    private void bindPhoneNumber() {
        // Fetched before the request; on success this same object is given the new phone and
        // written back.
        final User user = DataManager.getInstance(PerfectedPhoneActivity.this).getUser();
        UserApi.getIns().bindPhone(phone, "reset", code, new ResponseCallback<String>() {

            @Override
            public void successful(String tag, String response) {
                // The dialog is closed first, so every success path ends with it dismissed,
                // including blank and unparseable replies.
                DialogUtil.closeWaittingDialog();
                if (StringUtil3.isBlank(response)) {
                    ToastUtil2.show(PerfectedPhoneActivity.this.getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        AppLog.error("ss", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("0")) {
                            ToastUtil2.show("手机绑定成功");
                            user.setPhone(phone);
                            DataManager.getInstance(PerfectedPhoneActivity.this).setUser(user);
                            DataManager.getInstance(PerfectedPhoneActivity.this).getAcountsManager().setPhone(phone);
                            // The main screen is opened but this screen is not finished here.
                            startNewActivity(PerfectedPhoneActivity.this, MainActivity.class);
                        } else {
                            // A non-zero code with a blank message shows nothing at all.
                            if (StringUtil3.isNotBlank(jsonObject.getString("message"))) {
                                ToastUtil2.show(jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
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

    private String lastPhone = null;

    /**
     * The empty check runs before the format check, so an empty field gets the "content is null"
     * message; each toast joins the phone label with the reason.
     */
    private boolean isPhoneValid() {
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

    private boolean isCodeValid() {
        boolean isValid = false;
        // A blank code gets the "content is null" message. Text with a non-digit, such as "12a4",
        // fails onlyIsNum and gets "content is bad".
        if (StringUtil3.isBlank(codeInput.getText().toString())) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.bind_phone_code_text)
                            .toString()
                            + getResources().getText(R.string.content_is_null)
                            .toString(), Toast.LENGTH_SHORT).show();
        } else if (!PhoneValidator.onlyIsNum(codeInput.getText().toString())) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.bind_phone_code_text)
                            .toString()
                            + getResources().getText(R.string.content_is_bad)
                            .toString(), Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested, hence the check before cancelling.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onLeftImageListener() {
        this.finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        // Skipping opens the main screen without binding, and this screen is not finished.
        startNewActivity(this, MainActivity.class);
        return false;
    }
}
