/*
 * Lets the user enter a password twice, then sends a registration or a password-reset request,
 * depending on the "request_model" extra. onCreate reads the phone, code and mode from the extras.
 * A single TextWatcher keeps the confirm button activated only while both fields hold the same
 * non-blank text. onClick validates the input, dispatches to registerAccount or retrievePassword
 * and shows a waiting dialog. A successful reset stores the password and opens the phone login
 * screen; a successful registration saves the returned user, uploads the push id, then goToMain
 * picks the next screen.
 */
package com.qualerix.hrm.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.R;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DateUtil2;
import unnamed.DialogUtil;
import unnamed.JsonUtil;
import unnamed.OaNetApi;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi;

/**
 * 找回密码页面
 *
 */
public class RetrievePassActivity extends BaseActivity implements View.OnClickListener,CommonToolbarListener {

	/**
	 * Its activated state, not its enabled state, is what onClick checks before doing anything,
	 * and only the watcher changes it.
	 */
	private Button confirmButton;

	/**
	 * Captured on the confirm click and saved to the account store once a response reports
	 * success, so it must be set before either request is sent.
	 */
	private String newPassword;
	private EditText passEdit;
	private EditText passAgainEdit;
	/**
	 * Stays null when the activity starts without extras; onClick then just finishes instead of
	 * sending a request.
	 */
	private Bundle intentExtras = null;

	private TextWatcher textWatcher = null;
	// 页面初始时是注册还是找回密码
	private boolean isRegister = true;
	private String phone;
	private String code;
	// 是注册还是忘记密码的请求 请求模式 ：注册
	private int requestModel = 1;
	private CommonToolBar toolBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pass_new);
		initViews();
		if (getIntent() != null && getIntent().getExtras() != null) {
			intentExtras = getIntent().getExtras();

			// A missing or zero request_model leaves the defaults in place: register mode, no
			// toolbar title change, and phone and code not yet read.
			if (intentExtras != null && intentExtras.getInt("request_model", 0) != 0) {
				requestModel = intentExtras.getInt("request_model", 1);

				phone = intentExtras.getString("phone");
				code = intentExtras.getString("code");
				// Any non-zero value other than 1, such as 2, puts the page in password retrieval
				// mode.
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

	private void initViews() {
		toolBar = getCommonToolBar();
		toolBar.setmListener(this);
		toolBar.showLeftImageView();
		passEdit = (EditText) findViewById(R.id.retrieve_pass_new_et);
		passAgainEdit = (EditText) findViewById(R.id.retrieve_pass_again_et);
		confirmButton = (Button) findViewById(R.id.retrieve_pass_confirm_btn);
		confirmButton.setOnClickListener(this);
		// One watcher is attached to both fields, so editing either one re-checks the pair.
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: "abc123" in both fields activates the button, while "abc123" and
				// "abc12", or a blank field, deactivate it. Length is not checked here, which is
				// why checkInput still runs on click.
				if (StringUtil3.isNotBlank(passEdit.getText().toString()) && StringUtil3.isNotBlank(passAgainEdit.getText().toString()) && passEdit.getText().toString().equals(passAgainEdit.getText().toString())) {
					confirmButton.setActivated(true);
				} else {
					confirmButton.setActivated(false);
				}
			}
		};
		passEdit.addTextChangedListener(textWatcher);
		passAgainEdit.addTextChangedListener(textWatcher);

		passEdit.setFocusable(true);
		passEdit.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.retrieve_pass_confirm_btn:
			// Clicks while the button is not activated are ignored without any message.
			if (confirmButton.isActivated()) {
				newPassword = passEdit.getText().toString();
				if (checkInput()) {
					if (intentExtras == null) {
						finish();
					} else {
						// Read again from the extras, because onCreate skips reading them when
						// request_model is missing or zero.
						phone = intentExtras.getString("phone");
						code = intentExtras.getString("code");
						if (isRegister) {
							registerAccount(phone, newPassword, code);
						} else {
							retrievePassword(phone, newPassword, code);
						}
						// Each response handler closes the dialog later, and so do the push-id
						// upload callbacks after a successful registration.
						DialogUtil.showWaittingDialog(this);
					}

				}
			}
			break;

		}
	}

	/**
	 * Parses the reset response, where code "0" means success. A missing "code" or "message" key
	 * throws JSONException, which is only printed, so the user sees no message in that case.
	 */
	private void handleRetrieveResponse(String response) {
		// 修改密码的响应
		try {
			AppLog.w("pass",response);
			JSONObject retrieveJson = new JSONObject(response);

			if ("0".equals(retrieveJson.getString("code"))) {

				ToastUtil2.show(getResources().getString(R.string.retrieve_pass_success).toString());
				DataManager.getInstance(RetrievePassActivity.this).getAcountsManager().setPassword(newPassword);
				// 成功修改密码之后跳转回登录界面，也就是LoginByPhoneActivity这个界面。

				Intent intent = new Intent();
				// Passes the phone number to the login screen under the key "phone".
				intent.setClass(RetrievePassActivity.this, LoginByPhoneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", phone);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			} else {
				// 请求失败
				if (StringUtil3.isNotBlank(retrieveJson.getString("message"))) {
					ToastUtil2.show(retrieveJson.getString("message"));

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On code "0" with a "data" object, the "result" string is parsed into a User and saved as the
	 * current account. The waiting dialog then stays open until uploadPushId finishes. Every
	 * failure branch, including a parse error, closes the dialog and shows a toast.
	 */
	private void handleRegisterResponse(String response) {

		try {
			User registeredUser;
			JSONObject registerJson = new JSONObject(response);
			if ("0".equals(registerJson.getString("code"))) {
				// 请求成功

				JSONObject resultJson = registerJson.optJSONObject("data");

				if (resultJson != null) {
					registeredUser = JsonUtil.parseJson2User(resultJson.getString("result"));
					// Marks the new user as the logged-in account and caches its phone, shop name,
					// nickname and password for later screens.
					DataManager.getInstance(this).getUserManager().setCurrentLoginAcount(registeredUser.getUser_id());
					DataManager.getInstance(this).setUser(registeredUser);
					DataManager.getInstance(this).getAcountsManager().setPhone(registeredUser.getPhone());
					DataManager.getInstance(this).getAcountsManager().setShopName(registeredUser.getCompany_name());
					DataManager.getInstance(this).getAcountsManager().setUserName(registeredUser.getNick());
					DataManager.getInstance(this).getAcountsManager().setPassword(newPassword);
					// Flags a fresh registration that has no store bound yet.
					DataManager.getInstance(this).getUserManager().setNewRegister(true);
					DataManager.getInstance(this).getUserManager().setHasBindStore(false);
					DataManager.getInstance(this).getUserManager().setBindSuccess(false);
					// Navigation to the next screen happens only from this upload's callbacks,
					// whether the upload succeeds or fails.
					uploadPushId(DataManager.getInstance(this).getSystemSettingManager().getNotifactionId());
					// The login date is saved whether or not the upload later succeeds.
					DataManager.getInstance(this).getSystemSettingManager().setLoginDate(DateUtil2.dateFormatAll(new Date(System.currentTimeMillis())));
				} else {
					DialogUtil.closeWaittingDialog();
					ToastUtil2.show(getResources().getString(R.string.http_error_text));
				}

			} else {
				// 请求失败
				DialogUtil.closeWaittingDialog();
				if (StringUtil3.isNotBlank(registerJson.getString("message"))) {
					ToastUtil2.show(registerJson.getString("message"));
				}else{
					ToastUtil2.show("注册失败，请在意见反馈中联系客服");
				}

			}
		} catch (JSONException e) {
			DialogUtil.closeWaittingDialog();
			Toast.makeText(this, getString(R.string.http_parse_error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Opens nickname completion when the stored user already has a non-blank name, otherwise the
	 * main screen. The registration-success toast shows in both cases.
	 */
	private void goToMain() {
		Intent intent = new Intent();
		if (StringUtil3.isNotBlank(DataManager.getInstance(RetrievePassActivity.this).getUser().getName())) {
			intent.setClass(this, PerfectedNickNameActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);

			Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
		}
		Toast.makeText(RetrievePassActivity.this, getString(R.string.login_register_success), Toast.LENGTH_SHORT).show();
		startActivity(intent);
		finish();
	}

	/**
	 * 上传极光推送id
	 */
	private void uploadPushId(String pushId) {
		// The user id comes from DataManager, which handleRegisterResponse has just filled.
		OaNetApi.getIns().upLoadJPushRegisterId(String.valueOf(DataManager.getInstance(RetrievePassActivity.this).getUserID()), pushId, new ResponseCallback<String>() {

			@Override
			public void successful(String tag, String result) {
				DialogUtil.closeWaittingDialog();
				// A blank reply still goes on to goToMain; only a parsed code "0" marks the push
				// id as uploaded.
				if (StringUtil3.isBlank(result)) {
					goToMain();
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						if (jo.getString("code").equals("0")) {
							UserCenter.getIns().setHasUpLoadJPushId(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					goToMain();
				}
			}

			@Override
			public boolean fail(String tag, String result) {
				DialogUtil.closeWaittingDialog();
				// Navigation goes ahead even when the upload fails, so registration is never held
				// up by it.
				goToMain();
				return false;
			}
		}, String.class);
	}

	private void retrievePassword(String phone, String password, String code) {

		DataManager.getInstance(this).getUser();

		// The type comes from requestModel, so it is "reset" only when the mode was 2.
		UserApi.getIns().retrieveParssword(phone, password, getRequestType(), this.code, new ResponseCallback<String>() {

			@Override
			public void successful(String tag, String result) {
				DialogUtil.closeWaittingDialog();
				// The dialog is closed first in both cases; a blank body shows a generic network
				// error instead of being parsed.
				if (StringUtil3.isBlank(result)) {
					ToastUtil2.show(getResources().getString(R.string.http_error_text));
				} else {
					handleRetrieveResponse(result);
				}
			}

			@Override
			public boolean fail(String tag, String result) {
				DialogUtil.closeWaittingDialog();
				return false;
			}
		},String.class);

	}

	private void registerAccount(String phone, String password, String code) {

		// Unlike the reset path, a non-blank body leaves the dialog open, because
		// handleRegisterResponse closes it itself or leaves that to uploadPushId.
		UserApi.getIns().registerNew(phone, password, getRequestType(), code, new ResponseCallback<String>() {

			@Override
			public void successful(String tag, String result) {
				AppLog.w("reg",result);
				if (StringUtil3.isBlank(result)) {
					DialogUtil.closeWaittingDialog();
					ToastUtil2.show(getResources().getString(R.string.http_error_text));
				} else {
					handleRegisterResponse(result);
				}
			}

			@Override
			public boolean fail(String tag, String result) {
				DialogUtil.closeWaittingDialog();
				return false;
			}
		},String.class);

	}

	/**
	 * Gives the type string sent with both requests: 1 gives "register", 2 gives "reset", and
	 * anything else gives "register".
	 */
	private String getRequestType() {
		String requestType = "register";
		switch (requestModel) {
		case 1:
			requestType = "register";
			break;
		case 2:

			requestType = "reset";
			break;
		default:
			requestType = "register";
			break;
		}
		return requestType;
	}

	/**
	 * Checks in order and toasts only the first problem: empty password, password under 6
	 * characters, empty confirmation, confirmation under 6, then mismatch. Example: "abc12" in
	 * both fields fails at the first length check.
	 */
	private boolean checkInput() {
		boolean isInputRight = false;
		String pass = passEdit.getText().toString();
		String passAgain = passAgainEdit.getText().toString();

		if (TextUtils.isEmpty(pass)) {
			ToastUtil2.show("密码不能为空");
			isInputRight = false;
		} else if (pass.length() < 6) {
			ToastUtil2.show("密码长度不小于6位");
			isInputRight = false;
		}else if (TextUtils.isEmpty(passAgain)) {
			ToastUtil2.show("确认密码不能为空");
			isInputRight = false;
		}else if (passAgain.length() < 6) {
			ToastUtil2.show("确认密码不小于6位");
			isInputRight = false;
		}else if (!pass.equals(passAgain)) {
			ToastUtil2.show("两次密码输入不一致");
			isInputRight = false;
		} else {
			isInputRight = true;
		}

		return isInputRight;
	}





	@Override
	public boolean onLeftImageListener() {
		// The back arrow closes this page without sending anything; the other toolbar actions do
		// nothing.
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
