/*
 * Verifies a phone number by SMS code for either registration or password reset. The request_model
 * extra sets requestModel and the toolbar title, and getRequestType sends "reset" only for 2 and
 * "register" otherwise. Watchers mark the send-code label active once the phone field holds 11
 * characters, and the confirm button once the code field is non-blank; clicks on inactive views do
 * nothing. Sending a code starts a 60-second countdown that detaches the label's listener.
 * Confirming posts phone, type and code to bindPhone and, on code "0", opens RetrievePassActivity.
 */
package com.qualerix.hrm.ui.activity.login;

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

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DialogUtil;
import unnamed.PhoneValidator;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi;

/**
 *
 * 功能：绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {

	private CommonToolBar toolBar;

	private EditText phoneEdit;

	private EditText codeEdit;

	private TextView stateText;

	private Button confirmButton;

	/**
	 * Holds the trimmed phone number, set on each code request or submit and again on every
	 * countdown tick; requestVerifyCode and the bindPhone success handler read it.
	 */
	private String phone;

	private String code;

	/**
	 * Kept so onDestroy can cancel a running countdown; each send replaces it with a new timer.
	 */
	private CodeCountDownTimer countDownTimer = null;

	private TextWatcher phoneWatcher;

	private TextWatcher codeWatcher;

	private String lastValue = null;

	/**
	 * Defaults to 1, meaning register; onCreate overwrites it only when the extras carry a
	 * non-zero request_model.
	 */
	private int requestModel = 1;

	/**
	 * Holds the incoming extras and becomes the bundle of the next intent, so whatever reached
	 * this screen is passed on together with phone and code.
	 */
	private Bundle extras = null;

	private boolean isRegister = true;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bind_phone_new);

		initView();
		initListeners();

		// getExtras can be null, hence the outer check. A missing or 0 request_model keeps
		// register mode; for example, 2 sets requestModel to 2, shows the reset title, and later
		// yields the "reset" request type.
		if (getIntent() != null && getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			if (extras != null && extras.getInt("request_model", 0) != 0) {
				requestModel = extras.getInt("request_model", 1);
				if (requestModel == 1) {
					isRegister = true;
					toolBar.setTitle("注册");
				} else {
					isRegister = false;
					toolBar.setTitle("找回密码");
				}
			}
		}
	}

	private void initView() {
		toolBar = getCommonToolBar();
		toolBar.setmListener(this);
		toolBar.showLeftImageView();
		phoneEdit = (EditText) findViewById(R.id.bind_phone_phone_et);
		codeEdit = (EditText) findViewById(R.id.bind_phone_code_ets);
		stateText = (TextView) findViewById(R.id.bind_phone_state_code);
		confirmButton = (Button) findViewById(R.id.bind_phone_confirm_btn);

		phoneWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Only the length decides whether the label is enabled; the real format check is
				// PhoneValidator in checkPhone, run when the code is requested.
				if (StringUtil3.isNotBlank(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11) {
					stateText.setActivated(true);
				} else {
					stateText.setActivated(false);
				}
			}
		};
		phoneEdit.addTextChangedListener(phoneWatcher);
		codeWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (StringUtil3.isNotBlank(codeEdit.getText().toString()) && codeEdit.getText().toString().length() >= 1) {
					confirmButton.setActivated(true);
				} else {
					confirmButton.setActivated(false);
				}
			}
		};
		codeEdit.addTextChangedListener(codeWatcher);

		phoneEdit.setFocusable(true);
		phoneEdit.requestFocus();
	}

	private void initListeners() {
		confirmButton.setOnClickListener(this);
		stateText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone_confirm_btn:
			// Both branches check isActivated, so the flags set by the watchers act as the views'
			// enabled state.
			if (confirmButton.isActivated()) {
				submitBindPhone();
			}
			break;
		case R.id.bind_phone_state_code:
			if (stateText.isActivated()) {
				requestCode();
			}
			break;
		default:
			break;
		}
	}

	private void requestCode() {
		phone = phoneEdit.getText().toString().trim();
		// An invalid number only shows checkPhone's toast; no code is sent and no countdown
		// starts.
		if (checkPhone()) {
			codeEdit.setFocusable(true);
			codeEdit.setFocusableInTouchMode(true);
			codeEdit.requestFocus();
			startCountDown();
		}
	}

	private void submitBindPhone() {
		phone = phoneEdit.getText().toString().trim();
		code = codeEdit.getText().toString().trim();
		// The && stops at the first failing check, so only one error toast shows at a time.
		if (checkPhone() && checkVerifyCode()) {
			DialogUtil.showWaittingDialog(this);
			UserApi.getIns().bindPhone(phone, getRequestType(), code, new ResponseCallback<String>() {
				@Override
				public void successful(String responseCode, String response) {
					DialogUtil.closeWaittingDialog();
					if (StringUtil3.isBlank(response)) {
						ToastUtil2.show(getResources().getString(R.string.http_error_text));
					} else {
						try {
							AppLog.e("ss", response);
							JSONObject json = new JSONObject(response);
							if (json.getString("code").equals("0")) {
								Intent intent = new Intent();
								intent.setClass(BindPhoneActivity.this, RetrievePassActivity.class);
								// With no incoming extras a fresh Bundle is made, so phone and
								// code can still be passed on.
								if (extras == null) {
									extras = new Bundle();
								}
								extras.putString("phone", phone);
								extras.putString("code", code);
								intent.putExtras(extras);
								startActivity(intent);
							} else if (StringUtil3.isNotBlank(json.getString("message"))) {
								Toast.makeText(BindPhoneActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public boolean fail(String errorCode, String message) {
					return false;
				}
			}, String.class);
		}
	}

	/**
	 * 开始计时
	 */
	private void startCountDown() {
		stateText.setText("重新发送(60s)");
		countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
		// Dropping the listener blocks resends during the countdown even though the label stays
		// activated; onFinish puts it back.
		stateText.setOnClickListener(null);
		// The code request goes out first, and the countdown runs whatever its response is.
		requestVerifyCode();
		countDownTimer.start();
	}

	private String getRequestType() {
		// For example, requestModel 1 gives "register", 2 gives "reset", and any other value also
		// gives "register".
		return requestModel == 2 ? "reset" : "register";
	}

	private void requestVerifyCode() {
		// Registering and resetting need no signed-in user: the request then goes without ids.
		User user = DataManager.getInstance(this).getUser();
		UserApi.getIns().getCode(user == null ? null : user.getVisit_id(), user == null ? null : user.getUser_id(), phone, getRequestType(), new ResponseCallback<String>() {
			@Override
			public void successful(String responseCode, String response) {
				if (StringUtil3.isBlank(response)) {
					ToastUtil2.show(getResources().getString(R.string.http_error_text));
				} else {
					try {
						JSONObject json = new JSONObject(response);
						if (json.getString("code").equals("0")) {
							Toast.makeText(BindPhoneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
						} else {
							// On failure the server message, if present, is shown, and the generic
							// failure toast always follows it.
							if (StringUtil3.isNotBlank(json.getString("message"))) {
								Toast.makeText(BindPhoneActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
							Toast.makeText(BindPhoneActivity.this, "验证码发送失败，请检查手机号重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public boolean fail(String errorCode, String message) {
				return false;
			}
		}, String.class);
	}

	/**
	 * 验证手机号
	 */
	private boolean checkPhone() {
		boolean flag = false;
		if (StringUtil3.isBlank(phoneEdit.getText().toString())) {
			Toast.makeText(this, "手机号码未填写", Toast.LENGTH_SHORT).show();
		} else if (!PhoneValidator.isMobileNum(phoneEdit.getText().toString())) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 验证验证码
	 */
	private boolean checkVerifyCode() {
		boolean flag = false;
		if (StringUtil3.isBlank(codeEdit.getText().toString())) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!PhoneValidator.onlyIsNum(codeEdit.getText().toString())) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	class CodeCountDownTimer extends CountDownTimer {

		/**
		 * startCountDown builds it with 60,000 ms in total and 1,000 ms between ticks.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			phone = phoneEdit.getText().toString().trim();
			if (millisUntilFinished != 0) {
				// The remaining time is integer-divided, so 59,400 ms left shows "59s".
				stateText.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			} else {
				Toast.makeText(BindPhoneActivity.this, "请在" + millisUntilFinished + "秒后重新获取！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			// Reattaching this activity as the listener allows a new request; the label's
			// activated state still follows the phone length.
			stateText.setOnClickListener(BindPhoneActivity.this);
			stateText.setText("重新发送");
		}
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onLeftImageListener() {
		// The toolbar's left icon closes the screen; the other toolbar callbacks do nothing and
		// return false.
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
