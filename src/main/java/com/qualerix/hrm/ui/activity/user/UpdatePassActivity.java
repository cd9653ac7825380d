/*
 * Changes the current user's password from three inputs: the old password, the new password and
 * its confirmation. A shared TextWatcher sets the confirm button's activated state only while all
 * three are non-blank. A click on an activated button copies the inputs into fields, and
 * validateInput checks them. If they pass, updatePassword sends the change through UserApi2 and
 * handles the JSON reply. A reply code of "0" records the account, shows a toast and closes the
 * screen; any other code shows the server message or a fallback toast.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DialogUtil;
import unnamed.PhoneValidator;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi2;

/**
 * 修改密码。
 */
public class UpdatePassActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {

    private EditText oldPassInput;
    private EditText newPassInput;
    private EditText confirmPassInput;
    private Button   confirmButton;
    /**
     * Copies of the inputs taken at click time; validateInput reads these rather than the
     * EditTexts.
     */
    private String   newPass;
    private String   oldPass;
    private String   confirmPass;

    private TextWatcher inputWatcher = null;

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        initViews();
    }

    private void initViews() {
        toolBar = getToolBar();
        toolBar.setmListener(this);
        toolBar.showLeftImageView();
        toolBar.setTitle("修改密码");

        newPassInput = (EditText) findViewById(R.id.update_pass_input_new_pass);
        confirmPassInput = (EditText) findViewById(R.id.update_pass_confirm_new_pass);
        oldPassInput = (EditText) findViewById(R.id.update_pass_input_old_pass);
        confirmButton = (Button) findViewById(R.id.update_pass_confirm_btn);
        confirmButton.setOnClickListener(this);

        inputWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence capture, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editer) {
                // The activated state is used as the enable flag. The button still gets clicks, so
                // onClick checks isActivated itself.
                boolean activated = StringUtil3.isNotBlank(oldPassInput.getText().toString())
                        && StringUtil3.isNotBlank(newPassInput.getText().toString())
                        && StringUtil3.isNotBlank(confirmPassInput.getText().toString());
                confirmButton.setActivated(activated);
            }
        };
        oldPassInput.addTextChangedListener(inputWatcher);
        newPassInput.addTextChangedListener(inputWatcher);
        confirmPassInput.addTextChangedListener(inputWatcher);
        newPassInput.setFocusable(true);
        // The old-password box gets focus first.
        oldPassInput.requestFocus();

    }

    private void updatePassword(){
        final User u = DataManager.getInstance(UpdatePassActivity.this).getUser();
        DialogUtil.showWaittingDialog(UpdatePassActivity.this);
        // The new password is sent as typed, while the old one is trimmed.
        UserApi2.getIns().updatePassword(newPassInput.getText().toString(),
                oldPassInput.getText().toString().trim(), u.getUser_id(), new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String response) {
                        DialogUtil.closeWaittingDialog();
                        // A blank body is treated as a network error.
                        if (StringUtil3.isBlank(response)) {
                            ToastUtil2.show("网络异常");
                        } else {
                            AppLog.e("code_post",response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A missing code or message key throws, and the catch below turns
                                // that into the network-error toast.
                                if (obj.getString("code").equals("0")) {
                                    // On success the user's id is recorded as the current login
                                    // account before the screen closes.
                                    DataManager.getInstance(UpdatePassActivity.this).getUserManager().setCurrentLoginAcount(u.getUser_id());
                                    ToastUtil2.show(getResources().getString(R.string.retrieve_pass_success).toString());
                                    UpdatePassActivity.this.finish();
                                } else {
                                    if (StringUtil3.isNotBlank(obj.getString("message"))) {
                                        ToastUtil2.show(obj.getString("message"));
                                    }else {
                                        ToastUtil2.show("修改失败，请稍后重试！");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.show("网络异常");
                            }
                        }
                    }

                    @Override
                    public boolean fail(String tag, String response) {
                        // Returning false leaves failure handling to ResponseCallback's caller;
                        // the waiting dialog is closed only in successful.
                        return false;
                    }
                }, String.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_pass_confirm_btn:
                if (confirmButton.isActivated()) {
                    newPass = newPassInput.getText().toString();
                    oldPass = oldPassInput.getText().toString();
                    confirmPass = confirmPassInput.getText().toString();
                    // Input that fails validation shows one toast and sends nothing.
                    if (validateInput()) {
                        updatePassword();
                        DialogUtil.showWaittingDialog(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order and the first failure shows its toast: old password blank, new
     * password blank, new password length outside 6 to 32, new password failing
     * PhoneValidator.numAndAbc, confirmation blank, confirmation not equal to the new password.
     * For example, "abc12" has length 5 and stops at the length check.
     */
    private boolean validateInput() {
        boolean flage = false;
        if (StringUtil3.isBlank(oldPass)) {
            Toast.makeText(this,
                    "请输入原来的密码",
                    Toast.LENGTH_SHORT).show();
        } else if (StringUtil3.isBlank(newPass)) {
            Toast.makeText(this,
                    getResources()
                            .getText(R.string.login_user_password).toString()
                            + getResources()
                            .getText(R.string.content_is_null).toString(),
                    Toast.LENGTH_SHORT).show();
        } else if (newPass.length() < 6 || newPass.length() > 32) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.login_user_password).toString()
                            + getResources().getText(R.string.tip_pass_length).toString(),
                    Toast.LENGTH_SHORT).show();
        } else if (!PhoneValidator.numAndAbc(newPass)) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.login_user_password).toString()
                            + getResources().getString(R.string.content_has_special_characters), Toast.LENGTH_SHORT).show();
        } else if (StringUtil3.isBlank(confirmPass)) {
            Toast.makeText(this,
                    getResources().getText(R.string.register_new_pass_again).toString()
                            + getResources().getText(R.string.content_is_null).toString(), Toast.LENGTH_SHORT).show();
        } else if (!confirmPass.equals(newPass)) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.login_confirm_pass_is_bad)
                            .toString(), Toast.LENGTH_SHORT).show();
        } else {
            flage = true;
        }
        return flage;
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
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
        return false;
    }
}
