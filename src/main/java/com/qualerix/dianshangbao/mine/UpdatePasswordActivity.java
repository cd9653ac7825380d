/*
 * The confirm text on the right runs a chain of checks, and the first check that fails shows its
 * toast and stops. The old, new and confirm fields must each be non-empty, and then the new and
 * confirm fields must match exactly. Only then is the waiting dialog shown and modifyPassword sent
 * with the cached user's visit_id and user_id. Both callbacks close the dialog, and the screen
 * stays open unless the server answers code "0".
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;

/**
 * Change-password screen. The three fields are checked locally, then the server checks the old
 * password and stores the new one.
 */
public class UpdatePasswordActivity extends BaseActivity {
    private UpdatePasswordActivity activity;
    private EditText oldPassInput, newPassInput, confirmPassInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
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
        setBack_imgShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("修改密码");
        setRightTextContent("确定");
        setRightTextShow();
    }

    @Override
    protected void rightTextOnClick() {
        String oldPass = oldPassInput.getText().toString();
        String newPass = newPassInput.getText().toString();
        String comfirmPass = confirmPassInput.getText().toString();

        // Example: old "a", new "abc", confirm "abd" passes the three emptiness checks, fails the
        // equals check and shows the mismatch toast, with no request sent.
        if (TextUtils.isEmpty(oldPass)) {
            ToastUtil2.show("旧密码不能为空");
        } else if (TextUtils.isEmpty(newPass)) {
            ToastUtil2.show("新密码不能为空");
        } else if (TextUtils.isEmpty(comfirmPass)) {
            ToastUtil2.show("确认密码不能为空");
        } else if (!newPass.equals(comfirmPass)) {
            ToastUtil2.show("新密码与确认密码不一致");
        } else {
            // The dialog is shown before the request so it covers the wait; the successful
            // callback and the fail callback both close it.
            LoadingDialog.showWaittingDialog(activity);
            User user = DataManager.getInstance(this).getUser();
            AccountApi.getIns().modifyPassword(user.getVisit_id(), user.getUser_id(), oldPass, newPass, new ResponseCallback<String>() {
                @Override
                public void successful(String url, String result) {
                    LoadingDialog.closeWaittingDialog();
                    try {
                        // Code "0" closes the screen; any other code shows the server's message.
                        JSONObject json = new JSONObject(result);
                        // getString returns the value as text, so a numeric 0 also matches. A
                        // missing code field, or a missing message field, throws into the catch
                        // and shows the network-error toast.
                        if (json.getString("code").equals("0")) {
                            ToastUtil2.show("修改成功");
                            // finish runs only on success, so after an error the three fields keep
                            // what the user typed for another try.
                            finish();
                        } else {
                            ToastUtil2.show(json.getString("message"));
                        }
                    } catch (Exception e) {
                        ToastUtil2.show("网络异常");
                    }
                }

                @Override
                public boolean fail(String url, String msg) {
                    LoadingDialog.closeWaittingDialog();
                    return false;
                }
            }, String.class);
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Runs from baseInit after setContentView, so the ids resolve against
        // activity_update_password.
        oldPassInput = (EditText) findViewById(R.id.old_pass);
        newPassInput = (EditText) findViewById(R.id.new_pass);
        confirmPassInput = (EditText) findViewById(R.id.confirm_new_pass);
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

}
