/*
 * Takes the password for the second step of the flow, with the mode, phone and code read from the
 * "request_model", "phone" and "code" extras. Confirm checks that the password has at least six
 * characters, disables the button, shows a waiting dialog and hands phone and password to
 * AiJuLogin. It calls registUser for mode 1, registOauthUser with the OauthUser for mode 3 and
 * updateUserInfo for mode 2, passing the button along to each call.
 */
package com.qualerix.hrm.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.login.AiJuLogin;
import com.qualerix.hrm.core.login.OauthUser;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.dialog.LoadingProgressDialog;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppInfoUtils;
import unnamed.DialogUtil;
import unnamed.DialogUtil2;

public class NewSetPassWordActivity extends BaseActivity implements View.OnClickListener,CommonToolbarListener{

	private CommonToolBar toolbar;
	private Bundle extras = null;
	private TextView versionText;
	private EditText passwordEt;
	private Button confirmButton;
	private String phone;
	private String code;
	private String password;
	private LoadingProgressDialog loadingDialog = null;
	private AiJuLogin login;
	private int requestModel = 1;
	private OauthUser oauthUser;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_password);
		initViews();
		login = new AiJuLogin(this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// With a missing or zero mode, requestModel stays 1, phone and code stay null and the
			// title is left as the layout sets it.
			if (extras != null && extras.getInt("request_model", 0) != 0) {
				//取出来注册的状态
				requestModel = extras.getInt("request_model", 1);
				phone = extras.getString("phone");
				code = extras.getString("code");
				if (requestModel == 1) {
					toolbar.setTitle("注册");

				} else if(requestModel == 3){
					toolbar.setTitle("设置密码");
					oauthUser = (OauthUser) extras.getSerializable("oauth");
				}else if(requestModel == 2){
					toolbar.setTitle("找回密码");
				}
			}
		}
	}

	private void initViews(){
		toolbar = getCommonToolBar();
		toolbar.setmListener(this);
		toolbar.showLeftImageView();

		versionText = (TextView)findViewById(R.id.versionText);
		try {
			versionText.setText(AppInfoUtils.getVersion(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		passwordEt = (EditText) findViewById(R.id.retrieve_pass_new_et);
		confirmButton = (Button)findViewById(R.id.retrieve_pass_confirm_btn);
		confirmButton.setOnClickListener(this);

		/** 密码获取焦点 */
		passwordEt.setFocusable(true);
		passwordEt.requestFocus();
	}



	/**
	 * Dispatches by mode; a mode other than 1, 2 or 3 sends nothing. Only phone and psd are sent;
	 * code is not passed on.
	 */
	private void submitPassword(String phone, String psd) {
		Log.d("AiJu",String.valueOf(requestModel));
		if (requestModel == 1){
			login.registUser(phone, psd, confirmButton);
		}else if(requestModel == 3){
			login.registOauthUser(phone, psd, oauthUser, confirmButton);
		}else if(requestModel == 2){
			login.updateUserInfo(phone, psd, confirmButton);
		}

	}

	/**
	 * 验证密码
	 */
	private boolean validatePassword()
	{
		// Unlike the first step, this text is not trimmed: six spaces pass, while "12345" (5
		// characters) is rejected.
		String password = passwordEt.getText().toString();
		if (TextUtils.isEmpty(password))
		{
			DialogUtil2.showShortTipDialog(NewSetPassWordActivity.this, 1, "密码不能为空");
		}
		else if (password.length() < 6)
		{

			DialogUtil2.showShortTipDialog(NewSetPassWordActivity.this, 1, "密码长度不小于6位");
		}
		else
		{
			return true;
		}
		return false;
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

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.retrieve_pass_confirm_btn:
				password = passwordEt.getText().toString();
				if (validatePassword()) {
					// Without extras the screen closes instead of sending anything.
					if (extras == null) {
						finish();
						return;
					}
					// Read again from extras, so the values match the intent even when onCreate
					// skipped them for a zero mode.
					phone = extras.getString("phone");
					code = extras.getString("code");
					// Disabled before the call so a second tap cannot send twice; submitPassword
					// passes the button on to login.
					confirmButton.setEnabled(false);
					DialogUtil.showWaittingDialog(this);

					submitPassword(phone, password);
					loadingDialog = new LoadingProgressDialog(this);
				}
				break;

			default:
				break;
		}
	}
}
