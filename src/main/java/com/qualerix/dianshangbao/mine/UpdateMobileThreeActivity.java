/*
 * The new number comes from the "phone" extra read in initViews. The finish action and the resend
 * link both send it with the cached user's visit_id and user_id. The shared reply helper decides
 * success from the JSON code field and shows the server's message otherwise. On success the number
 * is written to the cached User and to the accounts manager before the screen hands back to
 * account settings.
 */
package com.qualerix.dianshangbao.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.dianshangbao.AppConfig;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

/**
 * Third step of changing the phone account, where the SMS code sent to the new number (the "phone"
 * extra from step two) is entered; with the right code the account's phone becomes the new one.
 */
public class UpdateMobileThreeActivity extends BaseActivity {
    private UpdateMobileThreeActivity activity;
    private TextView messageTip, sendCodeButton;
    private EditText codeInput;
    /**
     * Set from the "phone" extra in initViews; UpdateMobileTwoActivity puts there the number it
     * got a code for.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile_three);
        baseInit();

    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;

        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBack_imgHide();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("更换手机账号");
        setRightTextContent("完成");
        setRightTextShow();
        setBack_textShow();
        setBackTextContent("上一步");
    }

    @Override
    protected void rightTextOnClick() {
        // An empty code is rejected with a toast; the server checks the code.
        String mobileCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(mobileCode)) {
            ToastUtil2.show("短信验证码不能为空");
            return;
        }
        // Final so the callback can write the new phone into the same User object the ids were
        // read from.
        final User user = DataManager.getInstance(this).getUser();
        LoadingDialog.showWaittingDialog(activity);
        // Uses the same actionNames[1] entry that step two and the resend link pass to sendCode.
        UserApi.getIns().updatePhone(user.getVisit_id(), user.getUser_id(), phone, AppConfig.actionNames[1], mobileCode,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String url, String result) {
                        LoadingDialog.closeWaittingDialog();
                        if (reply(result)) {
                            // The phone is kept in two places, the cached User and the accounts
                            // manager, and both are updated only after the server answers code
                            // "0".
                            user.setPhone(phone);
                            DataManager.getInstance(activity).setUser(user);
                            DataManager.getInstance(activity).getAcountsManager().setPhone(phone);
                            ToastUtil2.show("修改成功");
                            // Back to the account settings, which load the new phone.
                            startActivity(new Intent(activity, AccountSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            // This step is finished as well; with FLAG_ACTIVITY_CLEAR_TOP, if
                            // AccountSettingActivity is already in the task, the activities above
                            // it there are finished too.
                            finish();
                        }
                    }

                    @Override
                    public boolean fail(String url, String msg) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
    }

    /** True for code "0"; otherwise shows the server's message (or the network-error toast). */
    private static boolean reply(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // getString returns the JSON value as text, so a numeric 0 also matches "0". A missing
            // code field, or a missing message on a non-zero code, throws into the catch and shows
            // the network-error toast.
            if (jo.getString("code").equals("0")) {
                return true;
            }
            ToastUtil2.show(jo.getString("message"));
        } catch (Exception e) {
            ToastUtil2.show("网络异常");
        }
        return false;
    }

    @Override
    protected void backTextOnClick() {
        finish();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Read here, before the resend listener is attached, so phone is set before any click can
        // use it.
        phone = getIntent().getStringExtra("phone");
        messageTip = (TextView) findViewById(R.id.message_tip);
        codeInput = (EditText) findViewById(R.id.mobilecode);
        sendCodeButton = (TextView) findViewById(R.id.codesend);
        sendCodeButton.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //自定义点击事件
    class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.codesend:
                    // Sends the new number another code, as step two did.
                    User user = DataManager.getInstance(activity).getUser();
                    AccountApi.getIns().sendCode(user.getVisit_id(), user.getUser_id(), phone, AppConfig.actionNames[1],
                            UpdateMobileOneActivity.password, new ResponseCallback<String>() {
                                @Override
                                public void successful(String url, String result) {
                                    if (reply(result)) {
                                        ToastUtil2.show("验证码发送成功");
                                    }
                                }

                                @Override
                                public boolean fail(String url, String msg) {
                                    return false;
                                }
                            }, String.class);
                    break;
            }
        }
    }

}
