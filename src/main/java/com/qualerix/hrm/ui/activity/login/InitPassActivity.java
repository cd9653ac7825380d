/*
 * Lets a logged-in user change their password by entering the old password, a new one and a
 * confirmation. One shared TextWatcher on the three fields activates the confirm button only while
 * all three are non-blank and the new and confirmation texts match. A click on the activated
 * button copies the texts into fields, runs checkInputs, and on success calls submitNewPassword,
 * which sends both passwords with the stored user's ids through AccountApi. A reply with code "0"
 * records the current login account and closes the screen; otherwise the server message or a
 * fallback toast is shown.
 */
package com.qualerix.hrm.ui.activity.login;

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

import unnamed.AccountApi;
import unnamed.AppLog;
import unnamed.ToastUtil2;
import unnamed.PhoneValidator;
import unnamed.DialogUtil;
import unnamed.StringUtil3;

/**
 * 初始化密码
 */

public class InitPassActivity extends BaseActivity implements
		View.OnClickListener, CommonToolbarListener {

	/**
	 * Its activated state, not its enabled state, is what onClick checks; only the text watcher
	 * changes it.
	 */
	private Button confirmButton;
	private EditText newPassEdit, confirmPassEdit, oldPassEdit;
	/**
	 * Snapshots of the field texts taken in onClick just before checkInputs, which reads these
	 * fields rather than the views.
	 */
	private String newPassword, oldPassword, confirmPassword;
	private CommonToolBar toolBar;
	/**
	 * A single watcher instance is attached to all three fields, so an edit in any of them
	 * re-evaluates the button state.
	 */
	private TextWatcher textWatcher = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pass);
		initViews();
	}
	/**
	 * 初始化界面
	 */
	private void initViews() {
		toolBar = getCommonToolBar();
		// Registering this activity as listener routes a tap on the left image to
		// onLeftImageListener.
		toolBar.setmListener(this);
		toolBar.showLeftImageView();
		toolBar.setTitle("修改密码");

		newPassEdit = (EditText) findViewById(R.id.update_pass_input_new_pass);
		confirmPassEdit = (EditText) findViewById(R.id.update_pass_confirm_new_pass);
		oldPassEdit = (EditText) findViewById(R.id.update_pass_input_old_pass);

		confirmButton = (Button) findViewById(R.id.update_pass_confirm_btn);
		confirmButton.setOnClickListener(this);
		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: old "a1", new "abc123", confirm "abc123" activates the button; changing
				// confirm to "abc124" or clearing any field deactivates it. Length and character
				// rules are left to checkInputs.
				if (StringUtil3.isNotBlank(oldPassEdit.getText().toString())
						&& StringUtil3.isNotBlank(newPassEdit.getText().toString())
						&& StringUtil3.isNotBlank(confirmPassEdit.getText().toString())
						&& newPassEdit.getText().toString().equals(confirmPassEdit.getText().toString())){
					confirmButton.setActivated(true);
				}else{
					confirmButton.setActivated(false);
				}

			}
		};
		oldPassEdit.addTextChangedListener(textWatcher);
		newPassEdit.addTextChangedListener(textWatcher);
		confirmPassEdit.addTextChangedListener(textWatcher);
		newPassEdit.setFocusable(true);
		// Focus starts on the old-password field, the first input to fill.
		oldPassEdit.requestFocus();
	}

	private void submitNewPassword() {
		// The visit id and user id sent with the request come from the User held by DataManager.
		final User user = DataManager.getInstance(this).getUser();
		DialogUtil.showWaittingDialog(InitPassActivity.this);
		// Both passwords are sent trimmed of surrounding whitespace.
		AccountApi.getIns().modifyPassword(user.getVisit_id(), user.getUser_id(),
				oldPassEdit.getText().toString().trim(),newPassEdit.getText().toString().trim(), new ResponseCallback<String>() {
					@Override
					public void successful(String key, String result) {
						DialogUtil.closeWaittingDialog();
						// An empty body is reported as a network error.
						if(StringUtil3.isBlank(result)) {
							ToastUtil2.show("网络异常");
						} else {
							AppLog.error("code_post", result);
							JSONObject object;
							try {
								object = new JSONObject(result);
								// getString throws if "code" is absent; the catch below turns
								// that, or any other parse failure, into the network-error toast.
								if (object.getString("code").equals("0")) {
									DataManager.getInstance(InitPassActivity.this).getUserManager()
											.setCurrentLoginAcount(user.getUser_id());
									ToastUtil2.show(getResources().getString(R.string.retrieve_pass_success)
											.toString());
									finish();
								} else {
									// Falls back to a generic retry message when the server sends
									// a blank message.
									if(StringUtil3.isNotBlank(object.getString("message"))) {
										ToastUtil2.show(object.getString("message"));
									} else {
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
					public boolean fail(String key, String error) {
						return false;
					}
				},
				String.class
		);
	}
	/**
	 * 控件交互事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_pass_confirm_btn:
				// Taps while the button is not activated are ignored.
				if (confirmButton.isActivated()) {
					newPassword = newPassEdit.getText().toString();
					oldPassword = oldPassEdit.getText().toString();
					confirmPassword = confirmPassEdit.getText().toString();
					if(checkInputs()){
						submitNewPassword();
						DialogUtil.showWaittingDialog(InitPassActivity.this);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: old password non-blank, new
	 * password non-blank, new length within 6 to 32, new password accepted by
	 * PhoneValidator.numAndAbc, confirmation non-blank, confirmation equal to new.
	 */
	private boolean checkInputs() {
		if (StringUtil3.isBlank(oldPassword)) {
			Toast.makeText(this, "请输入原来的密码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (StringUtil3.isBlank(newPassword)) {
			Toast.makeText(
					InitPassActivity.this,
					getResources().getText(R.string.login_user_password)
							.toString()
							+ getResources().getText(R.string.content_is_null)
							.toString(), Toast.LENGTH_SHORT).show();
			return false;
		} else if (newPassword.length() < 6 || newPassword.length() > 32) {
			Toast.makeText(
					InitPassActivity.this,
					getResources().getText(R.string.login_user_password)
							.toString()
							+ getResources().getText(R.string.tip_pass_length)
							.toString(), Toast.LENGTH_SHORT).show();
			return false;
		} else if (!PhoneValidator.numAndAbc(newPassword)) {
			Toast.makeText(
					InitPassActivity.this,
					getResources().getString(R.string.login_user_password)
							.toString()
							+ getResources()
							.getString(
									R.string.content_has_special_characters),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (StringUtil3.isBlank(confirmPassword)) {
			Toast.makeText(
					InitPassActivity.this,
					getResources().getText(R.string.register_new_pass_again)
							.toString()
							+ getResources().getText(R.string.content_is_null)
							.toString(), Toast.LENGTH_SHORT).show();
			return false;
		} else if (!confirmPassword.equals(newPassword)) {
			Toast.makeText(InitPassActivity.this,
					getResources().getText(R.string.login_confirm_pass_is_bad)
							.toString(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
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
