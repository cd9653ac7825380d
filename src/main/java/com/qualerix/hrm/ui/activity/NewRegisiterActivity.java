/*
 * Collects a phone number, an SMS code and a password, and hands them to AiJuLogin for one of
 * three modes read from the "request_model" extra: 1, 3 (which also carries a serialized
 * OauthUser) or any other value. The code button is enabled only while the phone field holds
 * exactly 11 characters. Tapping it validates the number, moves focus to the code field and starts
 * a 60-second countdown; the countdown detaches the button's click listener, sends the phone to
 * UserApi2.checkCodes and reattaches the listener when it finishes. The confirm button checks the
 * phone and code for blanks, then the code's digits and the password length, before calling
 * checkVerificationCode with the mode.
 */
package com.qualerix.hrm.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.core.login.AiJuLogin;
import com.qualerix.hrm.core.login.OauthUser;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtils;
import unnamed.DialogUtil2;
import unnamed.InputWatcherHelper;
import unnamed.PhoneValidator;
import unnamed.StringUtil3;
import unnamed.UserApi2;

public class NewRegisiterActivity extends BaseActivity implements View.OnClickListener,CommonToolbarListener {

	private CommonToolBar toolbar;
	private EditText phoneEt,codeEt,passwordEt;
	private TextView versionText;
	private TextWatcher phoneWatcher,codeWatcher;

	/**
	 * Stays null until the first code request; onDestroy cancels it only when one was created.
	 */
	private CodeCountDownTimer countDownTimer = null;
	private TextView stateCodeButton,confirmButton;
	private String code;
	/**
	 * Trimmed phone text, rewritten by requestSmsCode, by submitRegistration and on every
	 * countdown tick; verifyCodeWithServer sends whatever it holds at that moment.
	 */
	private String phone = null;
	private AiJuLogin login;
	private String pendingPhone = null;
	/**
	 * Mode 1 is kept when the extra is missing or zero.
	 */
	private int requestModel = 1;
	private Bundle extras = null;

	private OauthUser oauthUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.layout_register);
		initViews();
		bindListeners();
		if (getIntent() != null && getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// A zero or absent "request_model" skips this block, so the title and button text stay
			// as the layout defines them and requestModel stays 1.
			if (extras != null && extras.getInt("request_model", 0) != 0) {
				//取出来注册的状态
				requestModel = extras.getInt("request_model", 1);
				/**
				 * 根据状态设置toobar显示控件
				 */
				if (requestModel == 1) {
					toolbar.setTitle("注册");
					confirmButton.setText("下一步");
				} else if( requestModel == 3){
					toolbar.setTitle("绑定手机号");
					// Only mode 3 fills oauthUser, and only mode 3 passes it on in
					// submitRegistration; the confirm button keeps its layout text in this mode.
					oauthUser = (OauthUser) extras.getSerializable("oauth");
				}else{
					toolbar.setTitle("找回密码");
					confirmButton.setText("确定");
				}
			}
		}
		login = new AiJuLogin(this);

	}

	/**
	 * 初始化视图
	 */
	private void initViews(){
		toolbar = getCommonToolBar();
		toolbar.setmListener(this);
		toolbar.showLeftImageView();

		versionText = (TextView) findViewById(R.id.versionText);
		// A failing version lookup only prints the stack trace and leaves the layout's text in
		// place.
		try {
			versionText.setText(AppInfoUtils.getVersion(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		phoneEt = (EditText) findViewById(R.id.bind_phone_phone_et);
		codeEt = (EditText) findViewById(R.id.bind_phone_code_ets);
		passwordEt = (EditText) findViewById(R.id.retrieve_pass_new_et);
		stateCodeButton = (TextView) findViewById(R.id.bind_phone_state_code);
		confirmButton = (TextView) findViewById(R.id.bind_phone_confirm_btn);
		phoneWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// The length is taken on the untrimmed text, so spaces count: ten digits plus one
				// space also enable the button, and 12 characters disable it again.
				if (charSequence.toString().length() == 11){
					/** 获取验证码按钮变成可以获取的样式 */
					setStateButtonEnabled(true);

				}else{
					/** 获取验证码按钮禁用 */
					setStateButtonEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};
		phoneEt.addTextChangedListener(phoneWatcher);
		codeWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		};

		codeEt.addTextChangedListener(codeWatcher);

		/** 手机号输入框获取焦点 */
		phoneEt.setFocusable(true);
		phoneEt.requestFocus();

	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		stateCodeButton.setOnClickListener(this);

		// The helper watches all three fields; its change listener is set through a static method,
		// which is why onDestroy sets it back to null.
		new InputWatcherHelper.Builder(confirmButton).addAllEditText(phoneEt,codeEt,passwordEt);
		InputWatcherHelper.setChangeListener(new InputWatcherHelper.ChangeListener() {
			@Override
			public void textChange(boolean allFilled) {
				// Only the background changes; the button stays clickable, and
				// validatePhoneAndCode catches blank fields.
				if (allFilled) {
					confirmButton.setBackgroundResource(R.mipmap.login_btn);
				} else {
					confirmButton.setBackgroundResource(R.mipmap.login_btn_nofocus);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bind_phone_confirm_btn :
				// The blank checks run first; submitRegistration then checks the code format and
				// the password.
				if(validatePhoneAndCode()) {
					submitRegistration();
				}
				break;
			case R.id.bind_phone_state_code:
				// Blankness is tested on the raw text but the length on the trimmed text, so an
				// 11-digit number followed by a space passes here.
				if (StringUtil3.isNotBlank(phoneEt.getText().toString())){
					if (phoneEt.getText().toString().trim().length() != 11){
						DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "手机号码格式不正确");
					} else {
						requestSmsCode();
					}

				}else{
					DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "手机号不能为空");
				}

				break;
			default:
				break;
		}

	}

	private void requestSmsCode(){
		// Stored before validation so that verifyCodeWithServer, reached through startCountdown,
		// sends the trimmed number.
		phone = phoneEt.getText().toString().trim();
		// validatePhone checks the untrimmed field text again with PhoneValidator.
		if (validatePhone()) {
			codeEt.setFocusable(true);    // 使获取验证码的EditText获取焦点
			codeEt.setFocusableInTouchMode(true);
			codeEt.requestFocus();
			startCountdown();

		}
	}

	private void submitRegistration(){
		phone = phoneEt.getText().toString().trim();
		code = codeEt.getText().toString().trim();
		// Both checks must pass in every mode, so mode 3 also needs a password of six or more
		// characters even though that branch does not pass one on.
		if (validateCode()&&validatePassword()) {
			//利用oauth的类型进行判断

			if( requestModel == 3){
				login.checkVerificationCode(phone,code,oauthUser,requestModel);
			}else{
				// The password is set on login before the check call; mode 3 skips this and sends
				// oauthUser instead.
				login.setPSD(passwordEt.getText().toString().trim());
				login.checkVerificationCode(phone,code,null,requestModel);
			}
		}
	}

	/**
	 * The listener is removed before the request so further taps during the 60 seconds do nothing,
	 * and onFinish restores it; the timer's first onTick then replaces this starting text.
	 */
	private void startCountdown() {
		stateCodeButton.setText("重新发送(60s)");

		// 60000 ms in total, in 1000 ms steps.
		countDownTimer = new CodeCountDownTimer(60000, 1000);//最大时间，倒计时间隔
		stateCodeButton.setOnClickListener(null);
		verifyCodeWithServer();

		countDownTimer.start();
	}


	/**
	 * 验证验证码
	 */
	private void verifyCodeWithServer(){
		// Failures are ignored by returning false; on success msg is parsed as JSON, and a parse
		// error only prints a stack trace.
		UserApi2.getIns().checkCodes(phone, new ResponseCallback<String>() {
			@Override
			public boolean fail(String msg, String defaultVal) {
				return false;
			}

			@Override
			public void successful(String data, String msg) {
				try {
					JSONObject dataObj = new JSONObject(msg);
					dataObj.getString("code").equals("0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},String.class);
	}


	/**
	 * Uses the untrimmed text, unlike the callers' length checks, so surrounding spaces reach
	 * PhoneValidator.isMobileNum.
	 */
	private boolean validatePhone(){
		String phoneNum = phoneEt.getText().toString();
		if (StringUtil3.isBlank(phoneNum)){
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "手机号码未填写");
			return false;
		}else if (!PhoneValidator.isMobileNum(phoneNum)){
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	private boolean validateCode(){
		if (StringUtil3.isBlank(codeEt.getText().toString())){
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "请输入验证码");
			return false;
		}else if (!PhoneValidator.onlyIsNum(codeEt.getText().toString())){
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "验证码错误");
			return false;
		}
		return true;
	}

	/**
	 * An inner class, so that its ticks and finish can update the activity's code button and phone
	 * field.
	 */
	class CodeCountDownTimer extends CountDownTimer{
		/**
		 * @param millisInFuture 总时长
		 * @param countDownInterval 间隔
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reattaching the listener ends the lockout set by startCountdown.
			stateCodeButton.setOnClickListener(NewRegisiterActivity.this);
			stateCodeButton.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps phone in step with the field while counting down.
			phone = phoneEt.getText().toString().trim();
				if (millisUntilFinished != 0) {
					// Integer division drops the remainder: with 59400 ms left, the button shows
					// 59s.
					stateCodeButton.setText("重新发送("+millisUntilFinished / 1000 + "s)");
				} else {
					Toast.makeText(NewRegisiterActivity.this, "请在" + millisUntilFinished + "秒后重新获取！", Toast.LENGTH_SHORT).show();
				}

		}

	}

	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks from touching the views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Clears the statically held listener, which captures this activity.
		InputWatcherHelper.setChangeListener(null);
		super.onDestroy();
	}

	@Override
	public boolean onLeftImageListener() {
		// Closes the screen from the toolbar's left icon.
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


	private boolean validatePhoneAndCode(){
		// The checks run in order and stop at the first blank field: with both empty, only the
		// phone message shows.
		if (StringUtil3.isBlank(phoneEt.getText().toString().trim())){
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "手机号不能为空");
		}else if (StringUtil3.isBlank(codeEt.getText().toString().trim())){
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "验证码不能为空");
		}else{
			return true;
		}
		return false;
	}

	/**
	 * 验证密码
	 */
	private boolean validatePassword()
	{
		// The length is measured on the trimmed text, which submitRegistration hands to login.
		String password = passwordEt.getText().toString().trim();
		if (TextUtils.isEmpty(password))
		{
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "密码不能为空");
		}
		else if (password.length() < 6)
		{

			// For example, "  ab12c " trims to "ab12c", which is 5 characters, and is rejected
			// here.
			DialogUtil2.showShortTipDialog(NewRegisiterActivity.this, 1, "密码长度不小于6位");
		}
		else
		{
			return true;
		}
		return false;
	}


	void setStateButtonEnabled(boolean enabled){
		if (enabled){
			// The enabled look uses the enable drawable with white text; the disabled look uses
			// the plain drawable with grey text.
			applyStateButtonStyle(enabled,R.drawable.login_step_normal_enable_btn,R.color.white);
		}else{
			applyStateButtonStyle(enabled,R.drawable.login_step_normal_btn1,R.color.color_777777);
		}
	}


	void applyStateButtonStyle(boolean enabled, int buttonRes, int colorRes){
		// Sets the enabled flag together with the matching background and text color.
		stateCodeButton.setEnabled(enabled);
		stateCodeButton.setBackgroundResource(buttonRes);
		stateCodeButton.setTextColor(getResources().getColor(colorRes));
	}

}
