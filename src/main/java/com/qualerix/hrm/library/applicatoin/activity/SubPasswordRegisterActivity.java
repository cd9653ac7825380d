/*
 * Collects a phone number, an SMS code and a new four-character secondary password, in register or
 * retrieve mode chosen by an intent extra. The phone field is prefilled from the stored user, and
 * a watcher enables the code button when the number has 11 characters. Requesting a code validates
 * the number, asks the presenter to send the SMS and starts a 60-second countdown that blocks
 * further requests. Confirming runs isInputValid and then commitPhone, which calls
 * checkAndUpdatePwd on the presenter. The presenter reports back through showData, which closes
 * the screen, or through exceptionError or regisiterOrRetriview, which show tips.
 */
package com.qualerix.hrm.library.applicatoin.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.applicatoin.present.ISubPasswordRegisiterPresent;
import com.qualerix.hrm.library.applicatoin.present.SubPasswordRegisiterPresent;
import com.qualerix.hrm.library.commondata.UserInfo;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.utils.receiver.NetworkChangeReceiver;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.ValidationUtils;
import unnamed.StringUtils;
import unnamed.TipDialogUtils;
import unnamed.InputWatcherHelper;

public class SubPasswordRegisterActivity extends BaseActivity implements View.OnClickListener,ISubPasswordRegisterUI ,ToolbarListener{

	private Context context = this;

	private EditText mPhoneNumberEdtTxt;
	private TextWatcher mPhoneWatcher;
	private EditText mVerificationCodeEdtTxt;
	private EditText retrieve_pass_new_et;
	private TextWatcher mVerificationWatcher;
	private TextView mConfirmBtn;
	private TextView mVerificationTxt;

	/**
	 * Holds the running SMS countdown so onDestroy can cancel it. A new timer replaces it each
	 * time a code is requested.
	 */
	private SmsCountDownTimer timer = null;
	private String mPhoneNumber;
	private String mVerificationCode;
	private String vcode = null;

	/**
	 * Stays MODEL_REGISTER when the launching intent has no MODEL_REQUEST extra or the extra is 0.
	 */
	private int mCurrentModel = MODEL_REGISTER;		//当前模式，默认是注册

	private CommonToolBars commonToolBar;

	/**
	 * Extra key read in onCreate. SubPasswordActivity sets it to MODEL_REGISTER or MODEL_RETRIEVE.
	 */
	public static final String MODEL_REQUEST = "request_model";		//请求模式的键
	public static final int MODEL_REGISTER = 1;		//注册
	public static final int MODEL_RETRIEVE = 2;		//找回密码

	public static final String PHONE = "phone";
	public static final String CODE = "code";

	private Bundle mBundle = null;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_sub_register);
        user = UserInfo.getInstance(this).getUserFromSP();
        initView();
		// Runs after initView, so the phone watcher is already attached. Filling in the stored
		// phone triggers the watcher, which enables the code button at once when the number has 11
		// characters.
		setPhoneNumber();
		initClickListener();
		if (this.getIntent() != null && this.getIntent().getExtras() != null ) {
			mBundle = this.getIntent().getExtras();
		}
		// A missing or zero mode keeps the register default and sets no title. Any other value
		// becomes the mode, and every value except MODEL_REGISTER gets the retrieve title.
		if (mBundle != null && mBundle.getInt(MODEL_REQUEST, 0) != 0) {
			mCurrentModel = mBundle.getInt(MODEL_REQUEST, MODEL_REGISTER);
			if (mCurrentModel == MODEL_REGISTER) {
				commonToolBar.setTitle("注册");
			}else {
				commonToolBar.setTitle("找回密码");
			}
		}

		iSubPasswordRegisiterPresent = new SubPasswordRegisiterPresent(this, context);
    }

    User user;
	private ISubPasswordRegisiterPresent iSubPasswordRegisiterPresent;        //业务管理类

	private void initView(){
		commonToolBar = getCommonToolBar();
		commonToolBar.setmListener(this);
		commonToolBar.showLeftImageView();
		mPhoneNumberEdtTxt = (EditText) findViewById(R.id.bind_phone_phone_et);
		mVerificationCodeEdtTxt = (EditText) findViewById(R.id.bind_phone_code_ets);
		retrieve_pass_new_et = (EditText)findViewById(R.id.retrieve_pass_new_et);
		mVerificationTxt = (TextView) findViewById(R.id.bind_phone_state_code);
		mConfirmBtn = (TextView) findViewById(R.id.bind_phone_confirm_btn);

		mPhoneWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts raw, untrimmed characters. Exactly 11 enables the code button; any other
				// count, including 12, disables it.
				if(s.toString().length() == 11){
					verificationCodeEnable(true);
				}else {
					verificationCodeEnable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mPhoneNumberEdtTxt.addTextChangedListener(mPhoneWatcher);
		mVerificationWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mVerificationCodeEdtTxt.addTextChangedListener(mVerificationWatcher);
		mPhoneNumberEdtTxt.setFocusable(true);
		// Focus starts on the phone field.
		mPhoneNumberEdtTxt.requestFocus();

	}
	void verificationCodeEnable(boolean enabled){
		// Besides clickability, the enabled and disabled states also differ in background drawable
		// and text colour.
		if (enabled)
			setCodeButtonState(enabled, R.drawable.login_step_normal_enable_btn, R.color.white);
		else
			setCodeButtonState(enabled, R.drawable.login_step_normal_btn1, R.color.color_777777);
	}
	void setCodeButtonState(boolean enabled, int backgroundRes, int textColorRes) {
		mVerificationTxt.setEnabled(enabled);
		mVerificationTxt.setBackgroundResource(backgroundRes);
		mVerificationTxt.setTextColor(getResources().getColor(textColorRes));
	}
	void setPhoneNumber() {
		mPhoneNumberEdtTxt.setText(user.getPhone());
	}

	private void initClickListener(){
		mConfirmBtn.setOnClickListener(this);
		mVerificationTxt.setOnClickListener(this);
		// The helper watches all three fields, and its isCommit result only changes the confirm
		// background here. The real checks still run in onClick.
		InputWatcherHelper.Builder buidler = new InputWatcherHelper.Builder(mConfirmBtn);
		buidler.addAllEditText(mPhoneNumberEdtTxt,mVerificationCodeEdtTxt,retrieve_pass_new_et);
		InputWatcherHelper.setChangeListener(new InputWatcherHelper.ChangeListener() {
			@Override
			public void textChange(boolean isCommit) {
				if (isCommit) {
					mConfirmBtn.setBackgroundResource(R.mipmap.login_btn);
				}else {
					mConfirmBtn.setBackgroundResource(R.mipmap.login_btn_nofocus);

				}
			}
		});
	}



	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.bind_phone_confirm_btn) {
			// isInputValid returns true only when all three fields pass its checks, so submission
			// happens on true.
			if (isInputValid()) {
				//完成提交
				commitPhone();
			}
		} else if (id == R.id.bind_phone_state_code) {
			// A blank field shows one tip, and a trimmed length other than 11 shows another. Only
			// a number with exactly 11 trimmed characters goes on to requestCode, which checks its
			// format again.
			if (StringUtils.isNotBlank(mPhoneNumberEdtTxt.getText().toString())) {
				if (mPhoneNumberEdtTxt.getText().toString().trim().length() != 11) {
					TipDialogUtils.showShortTipDialog(context, 1, "手机号码格式不正确");
				}else requestCode();
			}else {
				TipDialogUtils.showShortTipDialog(context, 1, "手机号不能为空");
			}
		}
	}

	private void requestCode() {
		mPhoneNumber = mPhoneNumberEdtTxt.getText().toString().trim();
		// Only a number that passes checkPhone moves focus to the code field and starts the
		// countdown, and the countdown also sends the SMS.
		if (checkPhone()) {
			mVerificationCodeEdtTxt.setFocusable(true);
			mVerificationCodeEdtTxt.setFocusableInTouchMode(true);
			mVerificationCodeEdtTxt.requestFocus();
			startCountDown();
		}
	}

	private void commitPhone() {
		// The trimmed values are what get sent, while checkPhone and checkCode read the raw field
		// text. The presenter receives the phone, the code, the stored user's id and the new
		// password.
		mPhoneNumber = mPhoneNumberEdtTxt.getText().toString().trim();
		mVerificationCode = mVerificationCodeEdtTxt.getText().toString().trim();
		// The password field already had to be exactly 4 trimmed characters in isInputValid.
		if (checkPhone() && checkCode()) {
			//可以提交了

			iSubPasswordRegisiterPresent.checkAndUpdatePwd(mPhoneNumber, mVerificationCode,user.getUser_id(),retrieve_pass_new_et.getText().toString().trim());
		}

	}

	private void startCountDown() {
		mVerificationTxt.setText("重新发送(60s)");
		// 60000 ms counted in 1000 ms steps gives about one label update per second.
		timer = new SmsCountDownTimer(60000, 1000);

		// Removing the listener blocks repeat requests while the countdown runs. onFinish puts it
		// back.
		mVerificationTxt.setOnClickListener(null);//让获取验证码按钮不可点击,不接受任何点击事件
		// The SMS goes to mPhoneNumber as trimmed in requestCode.
		getCode();
		timer.start();
	}

	private void getCode(){
		iSubPasswordRegisiterPresent.sendSMSOfCheckCode(mPhoneNumber);
	}

	/**
	 * On presenter success the screen closes.
	 */
	@Override
	public void showData() {
		finish();
	}

	@Override
	public void NoData() {
	}


	@Override
	public void exceptionError() {
		TipDialogUtils.showShortTipDialog(context, 1, "网络异常\n请检查网络");
	}

	/**
	 * The failure message depends on the mode. A mode equal to neither constant shows nothing.
	 */
	@Override
	public void regisiterOrRetriview() {
		if (mCurrentModel == MODEL_REGISTER) {
			TipDialogUtils.showShortTipDialog(context, 1, "注册失败");
		}else if (mCurrentModel == MODEL_RETRIEVE) {
			TipDialogUtils.showShortTipDialog(context, 1, "找回密码失败");
		}
	}

	/**
	 * An inner class, so it can update this activity's views. onDestroy cancels it.
	 */
	class SmsCountDownTimer extends CountDownTimer {

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// mPhoneNumber is re-read from the field on every tick, so it follows edits made
			// during the countdown.
			mPhoneNumber = mPhoneNumberEdtTxt.getText().toString().trim();
			if (millisUntilFinished!=0) {
				// Example: with 45300 ms left the label shows 45s, because integer division drops
				// the remainder.
				mVerificationTxt.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			} else {
				Toast.makeText(SubPasswordRegisterActivity.this, "请在" + millisUntilFinished + "秒后重新获取！", Toast.LENGTH_SHORT).show();
			}
		}


		@Override
		public void onFinish() {
			// Restores the click handling removed in startCountDown, so a new code can be
			// requested.
			mVerificationTxt.setOnClickListener(SubPasswordRegisterActivity.this);
			mVerificationTxt.setText("重新发送");
		}
	}


	private boolean checkPhone() {
		// The blank check runs before the format check, so an empty field gets its own tip. Only
		// the first failure is reported.
		boolean checkPhone = true;
		if (StringUtils.isBlank(mPhoneNumberEdtTxt.getText().toString())) {
			checkPhone = false;
			TipDialogUtils.showShortTipDialog(this, 1, "手机号码未填写");
		}else if (!ValidationUtils.isMobileNum(mPhoneNumberEdtTxt.getText().toString())) {
			checkPhone = false;
			TipDialogUtils.showShortTipDialog(this, 1, "请输入正确的手机号码");
		}

		return checkPhone;
	}


	private boolean checkCode() {
		// The code must be non-blank and pass ValidationUtils.onlyIsNum. Its length is not checked
		// here.
		boolean checkCode = true;
		if (StringUtils.isBlank(mVerificationCodeEdtTxt.getText().toString())) {
			checkCode = false;
			TipDialogUtils.showShortTipDialog(this, 1, "请输入验证码");
		}else if (!ValidationUtils.onlyIsNum(mVerificationCodeEdtTxt.getText().toString())) {
			checkCode = false;
			TipDialogUtils.showShortTipDialog(this, 1, "验证码错误");
		}

		return checkCode;
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly without calling the base class handling.
		finish();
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

	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so that no further tick updates views of the destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
		NetworkChangeReceiver.removeNetworkWatchListener(this.toString());
	}

	private boolean isInputValid() {
		boolean valid = false;
		// Checks run in the order phone, code, password, and only the first failure's tip is
		// shown. Example: with the phone filled and the code blank, the code tip appears and the
		// password is not examined. A password of ' 1234 ' trims to 4 characters and passes, while
		// '12 34' keeps 5 and is rejected.
		if (StringUtils.isBlank(mPhoneNumberEdtTxt.getText().toString().trim())) {
			TipDialogUtils.showShortTipDialog(this, 1, "手机号不能为空");
		}else if (StringUtils.isBlank(mVerificationCodeEdtTxt.getText().toString().trim())) {
			TipDialogUtils.showShortTipDialog(this, 1, "验证码不能为空");
		}else if (retrieve_pass_new_et.getText().toString().trim().length() != 4)
			TipDialogUtils.showShortTipDialog(this, 1, "请输入4位密码");
		else {
			valid = true;
		}
		return valid;
	}
}
