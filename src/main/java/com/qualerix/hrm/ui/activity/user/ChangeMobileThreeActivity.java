/*
 * Last step of the phone change. It takes the new number from the "phone" extra, requests an SMS
 * code for it as soon as it opens, and submits that code with the number to bind it.
 * startCountDown disables the resend controls, fires requestCode and starts a 60-second
 * ResendTimer, so every resend is a fresh server request. stopCountDown and ResendTimer.onFinish
 * turn the resend controls back on. After a successful bind, the new number is written into both
 * the cached User and the accounts manager before the flow moves to UserAccoutSettingActivity. The
 * toolbar's right text checks that a code was entered and submits it; the left text goes back by
 * finishing.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class ChangeMobileThreeActivity extends BaseActivity implements View.OnClickListener,
        CommonToolbarListener
{

    private CommonToolBar toolBar;
    private TextView tipText;
    private EditText codeEdit;

    /**
     * Holds the timer from the most recent startCountDown; stopCountDown and onDestroy cancel this
     * one.
     */
    private ResendTimer countDownTimer;
    /**
     * Stays empty when the intent carries no extras, and is then sent as it is to both getCode and
     * updatePhone.
     */
    private String phone = "";
    private TextView sendCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_mobile_three);
        initView();
        // The extra must be read before startCountDown, because startCountDown calls requestCode,
        // which sends this field.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            phone = getIntent().getExtras().getString("phone");
        }
        startCountDown();
        // Either callback of requestCode closes this waiting dialog.
        DialogUtil.showWaittingDialog(this);
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops onTick and onFinish from touching this activity's views after it has
        // been destroyed.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView()
    {
        toolBar = getCommonToolBar();
        toolBar.setTitle("更换手机号");
        toolBar.setLeftTitle("上一步");
        toolBar.setrightTitle("完成");
        toolBar.showRightTextView();
        toolBar.showLeftTextView();
        toolBar.setmListener(this);
        tipText = (TextView) findViewById(R.id.message_tip);
        codeEdit = (EditText) findViewById(R.id.mobilecode);
        sendCodeText = (TextView) findViewById(R.id.codesend);
        sendCodeText.setOnClickListener(this);

    }

    private void requestCode()
    {
        User user = DataManager.getInstance(this).getUser();
        // The string "bind" is passed as the purpose for both this code request and the
        // updatePhone call below.
        UserApi.getIns().getCode(user.getVisit_id(), user.getUser_id(), phone,
                "bind", new ResponseCallback<String>()
                {
                    @Override
                    public boolean fail(String url, String result)
                    {
                        DialogUtil.closeWaittingDialog();
                        ToastUtil2.show(getResources().getString(
                                R.string.http_error_text));
                        return false;
                    }

                    @Override
                    public void successful(String url, String result)
                    {
                        DialogUtil.closeWaittingDialog();
                        // 停止计时，以便重新发送
                        ChangeMobileThreeActivity.this.stopCountDown();
                        // A response counts as success only when it parses and its "code" equals
                        // the string "0". A blank body only shows the generic HTTP error toast and
                        // keeps the screen open.
                        if (StringUtil2.isBlank(result))
                        {
                            ToastUtil2.show(getResources().getString(
                                    R.string.http_error_text));
                        }
                        else
                        {
                            JSONObject jsonObject;
                            try
                            {
                                jsonObject = new JSONObject(result);
                                // getString throws JSONException when "code" is missing, which
                                // falls through to the catch below.
                                if (jsonObject.getString("code").equals("0"))
                                {
                                    ToastUtil2.show("验证码发送成功");
                                }
                                else
                                {
                                    if (StringUtil2.isNotBlank(jsonObject.getString("message")))
                                    {
                                        ToastUtil2.show("成功:" + jsonObject.getString("message"));
                                    }
                                    else
                                    {
                                        ToastUtil2.show("验证码发送失败，请检查手机号重试");
                                    }
                                    // Any code other than "0" finishes this screen after the
                                    // toast. A JSON parse failure, in the catch below, only shows
                                    // a toast and leaves it open.
                                    ChangeMobileThreeActivity.this.finish();
                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                ToastUtil2.show("验证码发送失败，请检查手机号重试");
                            }
                        }

                    }
                }, String.class);
    }

    /**
     * 提交绑定手机号
     */
    private void submitBindPhone()
    {
        User user = DataManager.getInstance(this).getUser();
        // The dialog is shown before the request and closed first in both callbacks, whatever the
        // outcome.
        DialogUtil.showWaittingDialog(ChangeMobileThreeActivity.this);
        UserApi.getIns().updatePhone(user.getVisit_id(), user.getUser_id(),
                phone, "bind", codeEdit.getText().toString().trim(),
                new ResponseCallback<String>()
                {
                    @Override
                    public boolean fail(String url, String result)
                    {
                        DialogUtil.closeWaittingDialog();
                        ToastUtil2.show(getResources().getString(
                                R.string.http_error_text));
                        return false;
                    }

                    @Override
                    public void successful(String url, String result)
                    {
                        DialogUtil.closeWaittingDialog();
                        if (StringUtil2.isBlank(result))
                        {
                            ToastUtil2.show(getResources().getString(
                                    R.string.http_error_text));
                        }
                        else
                        {
                            JSONObject jsonObject;
                            try
                            {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0"))
                                {
                                    // 成功
                                    ToastUtil2.show("手机绑定成功");
                                    // The User captured before the request is updated and stored
                                    // back, and the accounts manager gets the same number. Both
                                    // copies then hold the new phone; ChangeMobileActivity reads
                                    // the User's copy.
                                    user.setPhone(phone);
                                    DataManager
                                            .getInstance(
                                                    ChangeMobileThreeActivity.this)
                                            .setUser(user);
                                    DataManager
                                            .getInstance(
                                                    ChangeMobileThreeActivity.this)
                                            .getAcountsManager()
                                            .setPhone(phone);
                                    startNewActivity(
                                            ChangeMobileThreeActivity.this,
                                            UserAccoutSettingActivity.class,
                                            true);
                                }
                                else
                                {
                                    // Unlike a code-request error, a bind error keeps this screen
                                    // open so the user can retype the code.
                                    if (StringUtil2.isNotBlank(jsonObject.getString("message")))
                                    {
                                        ToastUtil2.show(jsonObject.getString("message"));
                                    }
                                    else
                                    {
                                        ToastUtil2.show("绑定失败，请在意见反馈中联系客服");
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                ToastUtil2.show("绑定失败，请在意见反馈中联系客服");
                            }
                        }
                    }
                }, String.class);
    }

    @Override
    public boolean onLeftImageListener()
    {
        return false;
    }

    @Override
    public boolean onRightImageListener()
    {
        return false;
    }

    @Override
    public boolean onLeftTextListener()
    {
        ChangeMobileThreeActivity.this.finish();
        return false;
    }

    @Override
    public boolean onRightTextListener()
    {
        // TextUtils.isEmpty rejects only zero-length text; whitespace is left to the trim in
        // submitBindPhone.
        if (TextUtils.isEmpty(codeEdit.getText().toString()))
        {
            ToastUtil2.show("短信验证码不能为空");
        }
        else
        {
            submitBindPhone();
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 重新发送
            case R.id.codesend:
                // codesend is activated only by stopCountDown or ResendTimer.onFinish, and
                // startCountDown deactivates it, so taps during a running countdown do nothing.
                if (sendCodeText.isActivated())
                {
                    startCountDown();
                }
                break;
            // tipText gets this listener only from stopCountDown or onFinish, and startCountDown
            // clears it again, so it fires once each time the countdown ends.
            case R.id.message_tip:
                startCountDown();
                break;
        }
    }

    private void startCountDown()
    {

        // The label and controls are reset before the request is issued, so the resend controls
        // are already disabled while the request is in flight.
        tipText.setText("重新发送(60s)");
        sendCodeText.setActivated(false);
        // 60000 ms with a 1000 ms interval means onTick rewrites the label about once a second
        // until the minute runs out.
        countDownTimer = new ResendTimer(60000, 1000);
        tipText.setOnClickListener(null);
        requestCode();
        countDownTimer.start();
    }

    private void stopCountDown()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        tipText.setText("发送验证码");
        tipText.setOnClickListener(this);
        sendCodeText.setActivated(true);
    }

    class ResendTimer extends CountDownTimer
    {

        public ResendTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            if (millisUntilFinished != 0)
            {
                // Integer division drops the fraction, so 45900 ms remaining shows as "45s".
                tipText.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            }
            else
            {
                ToastUtil2.show("请在" + millisUntilFinished + "秒后重新获取！");
            }
        }

        @Override
        public void onFinish()
        {
            // When the time runs out, both tipText and codesend become resend triggers again. This
            // matches stopCountDown except for the label text.
            tipText.setOnClickListener(ChangeMobileThreeActivity.this);
            tipText.setText("重新发送");
            sendCodeText.setActivated(true);
        }
    }

}
