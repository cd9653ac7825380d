/*
 * Lets the user set a new password or skip straight to MainActivity. The layout and title bar are
 * set up as in the other base screens, and the title bar's right-hand text ("跳过") is the skip
 * action handled by rightTextOnClick. Tapping login_deal runs submitPassword, which validates the
 * two new-password fields in a fixed order. If they pass, it shows a waiting dialog and calls
 * AccountApi.modifyPassword. A reply whose "code" is "0" opens MainActivity and finishes this
 * screen.
 */
package com.qualerix.dianshangbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.dianshangbao.MainActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

public class WritePasswordActivity extends BaseActivity {

    /**
     * Used inside the anonymous callback to start MainActivity and finish; assigned in baseInit
     * before any click can arrive.
     */
    private WritePasswordActivity activity;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_password);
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
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();

        setTitleContent("输入新密码");
        setRightTextContent("跳过");
    }


    @Override
    protected void rightTextOnClick() {
        Intent intent = new Intent(activity,MainActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * 初始化页面内控件
     */
    private void initViews() {
        oldPasswordInput = (EditText) findViewById(R.id.pass_old);
        newPasswordInput = (EditText) findViewById(R.id.pass_one);
        confirmPasswordInput = (EditText) findViewById(R.id.passtwo);
        findViewById(R.id.login_deal).setOnClickListener(new PasswordClickListener());
    }



    /**
     * 提交密码设置
     */
    private void submitPassword() {
        // The old password is passed to modifyPassword as an empty string.
        String oldPassword = "";
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // The first failing check shows its toast and stops: empty new password, new password
        // under 6 characters, empty confirmation, confirmation under 6 characters, mismatch. For
        // example, "abc12" (5 characters) stops at the second check, while "abcdef" and "abcdeg"
        // pass both length checks and fail at the mismatch.
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil2.show("密码不能为空");
        } else if (newPassword.length() < 6) {
            ToastUtil2.show("密码不少于6位");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil2.show("确认密码不能为空");
        } else if (confirmPassword.length() < 6) {
            ToastUtil2.show("确认密码不少于6位");
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil2.show("两次密码输入不一致");
        } else {
            // The dialog opened here is closed at the start of the successful callback.
            LoadingDialog.showWaittingDialog(activity);
            // Sends the visit id, the user ID as a string, the empty old password and the
            // confirmation, which at this point equals the new password.
            AccountApi.getIns().modifyPassword(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "",
                    oldPassword, confirmPassword, new ResponseCallback<String>() {
                        @Override
                        public void successful(String tag, String body) {
                            LoadingDialog.closeWaittingDialog();
                            AppLog.warn("com_post", body);

                            try {
                                JSONObject json = new JSONObject(body);
                                // Only the string "0" counts as success; any other code shows a
                                // failure toast, and a body that cannot be parsed ends in the
                                // network-error toast.
                                String result = json.getString("code");
                                if (result.equals("0")) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    ToastUtil2.show("请求失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.show("网络异常");
                            }

                        }

                        @Override
                        public boolean fail(String message, String value) {
                            return false;
                        }

                    }, String.class);


        }
    }


    class PasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_deal:
                    submitPassword();
                    break;
                default:
                    break;
            }
        }
    }


}
