/*
 * Login screen by shop name, user name and password, with a switch to phone login and a one-tap
 * demo ("taste") login. Confirm validates the three fields and calls UserApi; on code "0" the user
 * from data.result is stored with its account details in DataManager, the push registration id is
 * uploaded, and gotoNextPage then routes by the user's is_init_pwd and phone. Demo login goes
 * through VolleyHttpManager with this activity as HttpCallback; a reply with request code 6
 * reaches handleTasteLogin, which stores the user, sets the taste-login flag, starts the app timer
 * and opens MainActivity. A waiting dialog covers each request and is closed in the callbacks.
 */
package com.qualerix.hrm.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.WritePasswordActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.R;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserApi;
import unnamed.OaNetApi;
import unnamed.AppLog;
import unnamed.ToastUtil2;
import unnamed.JsonUtil;
import unnamed.HttpCallback;
import unnamed.VolleyHttpManager;
import unnamed.PhoneValidator;
import unnamed.DialogUtil;
import unnamed.StringUtil3;
import unnamed.DateUtil2;
import unnamed.AppInfoUtils;
import com.android.volley.VolleyError;

/**
 * Implementing HttpCallback lets VolleyHttpManager deliver the demo-login reply to onHttpResponse
 * or onHttpResponseFail.
 */
public class LoginByOthersActivity extends BaseActivity implements View.OnClickListener,HttpCallback{
	private EditText storeNameEdit,usernameEdit,passwordEdit;
	private Button phoneLoginButton,confirmButton;
	private LinearLayout tasteLayout;
	private TextView versionText;
	/**
	 * Filled from the edit texts on confirm; the locals of the same names declared in initViews
	 * shadow these and leave them unchanged.
	 */
	private String storeName = "",password = "",username = "",company_name = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_others);
		initViews();
		setRootView(false);
	}

	/**
     * 初始化界面
      */
	private void initViews() {
		storeNameEdit = (EditText) findViewById(R.id.login_store_name);
		usernameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		storeNameEdit.requestFocus();
		versionText = (TextView) findViewById(R.id.login_app_version);
		versionText.setText(AppInfoUtils.getVersion(this));
		
		tasteLayout = (LinearLayout) findViewById(R.id.login_taste_layout);
		phoneLoginButton = (Button) findViewById(R.id.login_by_phone_btn);
		confirmButton = (Button) findViewById(R.id.login_by_others_confirm_btn);
		phoneLoginButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		tasteLayout.setOnClickListener(this);
		//如果存在有效商家名称和用户名,显示在登录框内
		String company_name = DataManager.getInstance(LoginByOthersActivity.this).getAcountsManager().getShopName();
		String username = DataManager.getInstance(LoginByOthersActivity.this).getAcountsManager().getUserName();
		if(StringUtil3.isNotBlank(company_name) && StringUtil3.isNotBlank(username)) {
			storeNameEdit.setText(company_name);
			usernameEdit.setText(username);
		}
		
	}
	/**
     * 控件交互事件
      */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_by_others_confirm_btn:
			// Validation reads the live field texts; the values are copied into the fields only
			// after all checks pass.
			if(checkAllInputs()) {
				storeName = storeNameEdit.getText().toString();
				username = usernameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				//调用登录接口
				loginByOthers(storeName, username, password);
				DialogUtil.showWaittingDialog(LoginByOthersActivity.this);
			}
			break;
			
		case R.id.login_by_phone_btn:
			//切换页面到手机登陆
			Intent intent = new Intent();
			// Switches to phone login and finishes this screen so it does not stay on the back
			// stack.
			intent.setClass(LoginByOthersActivity.this, LoginByPhoneActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.login_taste_layout:
			//点击体验功能，自动登陆体验账号
			VolleyHttpManager volleyHttpManager = getVolleyHttpManager();
			// This activity is registered as listener before the request is fired, so the reply
			// arrives in onHttpResponse with request code 6.
			volleyHttpManager.setVolleyHttpListener(this);
			volleyHttpManager.loginTasteDemo();
			DialogUtil.showWaittingDialog(LoginByOthersActivity.this);
			break;
		}
	}
	@Override
	public void onHttpResponse(int what, Object response) {
		// The dialog is closed first for every reply; a body that is not JSON shows a parse-error
		// toast and returns before dispatch. Only request code 6 is acted on.
		DialogUtil.closeWaittingDialog();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(LoginByOthersActivity.this, getString(R.string.http_parse_error), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (what) {
		// 体验登录
		case 6:
			handleTasteLogin(jsonObject);
			break;

		default:
			break;
		}
	}
	@Override
	public void onHttpResponseFail(int what, VolleyError volleyError) {
		DialogUtil.closeWaittingDialog();
		Toast.makeText(LoginByOthersActivity.this, getResources().getString(R.string.http_error_text),
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * 0.0 体验登录回调处理
	  */
	private void handleTasteLogin(JSONObject jsonObject) {
		// Proceeds only when state is 200 and a "data" object exists; every other case falls
		// through to the generic HTTP error toast. A missing "state" key throws and is reported as
		// a parse error.
		try {
			if (jsonObject.getInt("state") == 200) {
				JSONObject dataObject = jsonObject.optJSONObject("data");
				if (dataObject != null) {
					//解析数据获取用户信息
					User user = JsonUtil.parseJson2User(dataObject.toString());
					//设置体验登录标识
					DataManager.getInstance(this).getSystemSettingManager().setIsTasteLogin(true);
					app.startTimer();
					DataManager.getInstance(this).getUserManager()
							.setCurrentLoginAcount(user.getUser_id());
					DataManager.getInstance(this).setUser(user);
					Intent intent = new Intent();
					intent.setClass(LoginByOthersActivity.this, MainActivity.class);
					Toast.makeText(LoginByOthersActivity.this, getString(R.string.login_success), 
							Toast.LENGTH_SHORT).show();
					startActivity(intent);
					finish();
					return;
				}
			}
			Toast.makeText(LoginByOthersActivity.this, getString(R.string.http_error_text), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Toast.makeText(LoginByOthersActivity.this, getString(R.string.http_parse_error), Toast.LENGTH_SHORT).
			show();
			e.printStackTrace();
		}
	}

	/*
      * 0.0 登录入口
       */
	private void loginByOthers(final String company_name, String username,
			final String password) {
		DialogUtil.showWaittingDialog(LoginByOthersActivity.this);
		// On code "0" this callback leaves the waiting dialog open; uploadPushId's callbacks close
		// it before moving on.
		UserApi.getIns().LoginByOrthers(company_name, username, password, new ResponseCallback<String>() {
			@Override
			public void successful(String key, String result) {
				if(StringUtil3.isBlank(result)) {
					DialogUtil.closeWaittingDialog();
					ToastUtil2.show(getResources().getString(R.string.http_error_text));
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// The user object is read from data.result; a missing level throws
						// JSONException, handled below with a parse-error toast.
						if(json.getString("code").equals("0")){
							JSONObject o = json.getJSONObject("data").getJSONObject("result");
							final User user = new Gson().fromJson(o.toString(), new TypeToken<User>() {}.getType());
							Log.e("LoginByOthersActivity", "user_id=" + user.getUser_id());
							// When the payload has no user_id, the id value is copied into it so
							// later calls keyed on user_id get a value.
							if(StringUtil3.isBlank(user.getUser_id())) {
								user.setUser_id(user.getId());
							}
							DataManager.getInstance(LoginByOthersActivity.this).getUserManager().setCurrentLoginAcount
									(user.getUser_id());
							DataManager.getInstance(LoginByOthersActivity.this).setUser(user);
							// These saved values feed the prefill in initViews; note the saved
							// user name is the nick, not the text typed in the user name field.
							DataManager.getInstance(LoginByOthersActivity.this).getAcountsManager().setPhone(user.getPhone());
							DataManager.getInstance(LoginByOthersActivity.this).getAcountsManager().setShopName(user.getCompany_name());
							DataManager.getInstance(LoginByOthersActivity.this).getAcountsManager().setUserName(user.getNick());
							DataManager.getInstance(LoginByOthersActivity.this).getAcountsManager().setPassword(user.getPassword());
							//上传极光ID
							uploadPushId(DataManager.getInstance(LoginByOthersActivity.this)
									.getSystemSettingManager().getNotifactionId());
							//记录登录时间
							DataManager.getInstance(LoginByOthersActivity.this).getSystemSettingManager().setLoginDate(
									DateUtil2.dateFormatAll(new Date(System.currentTimeMillis())));
						} else {
							DialogUtil.closeWaittingDialog();
							ToastUtil2.show(json.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtil.closeWaittingDialog();
						ToastUtil2.show(getString(R.string.http_parse_error));
					}	    				
				}
			}
			@Override
			public boolean fail(String key, String error) {
				// On failure only the dialog is closed; returns false.
				DialogUtil.closeWaittingDialog();
				return false;
			}
			}
		, String.class);
	}
	/**
	 * 1.0 上传极光推送注册ID
	 * @param notifactionId
	  */
	private void uploadPushId(String notifactionId) {
		// The user id comes from UserCenter, not from the DataManager user, and is converted to a
		// String by concatenation.
		String user_id = UserCenter.getIns().getUserId() + "";
		OaNetApi.getIns().upLoadJPushRegisterId(user_id,notifactionId, new ResponseCallback<String>() {

			@Override
			public boolean fail(String key, String error) {
				DialogUtil.closeWaittingDialog();
				gotoNextPage();
				return false;
			}

			@Override
			public void successful(String key, String result) {
				DialogUtil.closeWaittingDialog();
				if(StringUtil3.isBlank(result)) {
					gotoNextPage();
				}else {
					AppLog.error("upLoadJPushRegisterId", result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// Only code "0" marks the push id as uploaded; other codes just proceed.
						if(json.getString("code").equals("0")){
							AppLog.error("upLoadJPushRegisterId", result);
							DataManager.getInstance(LoginByOthersActivity.this).getSystemSettingManager()
									.setHasUpLoadJPushId(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					gotoNextPage();
				}				
			}
		}, String.class);
	}
	/**
	 * 2.0 获取用户状态 根据用户状态进行页面跳转
	 */
	private  void gotoNextPage(){
		// Routing: a blank is_init_pwd or any value other than "3" opens WritePasswordActivity;
		// "3" with a blank phone opens PerfectedPhoneActivity; "3" with a phone opens the main
		// tab. Example: is_init_pwd "3", phone "" leads to the phone page.
		User user = DataManager.getInstance(LoginByOthersActivity.this).getUser();
		if(StringUtil3.isBlank(user.getIs_init_pwd())) {
			//密码修改
			com.qualerix.dianshangbao.base.BaseActivity.show(LoginByOthersActivity.this,
					WritePasswordActivity.class);
			finish();
		}else {
			if(user.getIs_init_pwd().equals("3")) {
				if(StringUtil3.isBlank(user.getPhone())) {
					//进入完善电话号码页面
					startNewActivity(LoginByOthersActivity.this,
							PerfectedPhoneActivity.class);
					finish();
				}else {
					//调转页面到主页
					gotoMainTab(true);
				}
			} else {
				//密码修改
				com.qualerix.dianshangbao.base.BaseActivity.show(LoginByOthersActivity.this,
						WritePasswordActivity.class);
				finish();
			}
		}
		finish();
	}

	/**
     * 进入主页
      */
	private void gotoMainTab(boolean isFirstLogin) {
		Bundle bundle = new Bundle();
		//初始化MainActivity中tab栏下标
		bundle.putString("target_tab", "1");
		startNewActivity(LoginByOthersActivity.this,
				MainActivity.class, bundle,true);
		ToastUtil2.show(getString(R.string.login_success));
		finish();
	}
	
	/**
	 * 0.0 检查商家名称输入
	 */
	private boolean checkStoreName(){
		// The store name must be non-blank and accepted by PhoneValidator.hanAndNum; each failure
		// shows a toast built from the field label plus the reason string.
		if(StringUtil3.isBlank(storeNameEdit.getText().toString())) {
			Toast.makeText(LoginByOthersActivity.this,
					getResources().getString(R.string.login_store_name_text)
					.toString()
					+ getResources().getString(R.string.content_is_null)
					.toString(), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!PhoneValidator.hanAndNum(storeNameEdit.getText().toString())) {
			Toast.makeText(
					LoginByOthersActivity.this,
					getResources().getString(R.string.login_store_name_text)
							.toString()
							+ getResources()
							.getString(
									R.string.content_has_special_characters),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * 1.0 检查用户名输入
	 */
	private boolean checkUsername(){
		// Same two rules as the store name, applied to the user name.
		if(StringUtil3.isBlank(usernameEdit.getText().toString())){
			Toast.makeText(
					LoginByOthersActivity.this,
					getResources().getText(R.string.login_user_name_text)
							.toString()
							+ getResources().getText(R.string.content_is_null)
							.toString(), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!PhoneValidator.hanAndNum(usernameEdit.getText().toString())) {
			Toast.makeText(
					LoginByOthersActivity.this,
					getResources().getString(R.string.login_user_name_text)
							.toString()
							+ getResources()
							.getString(
									R.string.content_has_special_characters),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * 2.0 检查密码输入
	  */
	private boolean checkPassword(){
		// The password is checked with PhoneValidator.numAndAbc instead of hanAndNum, and no
		// length range is enforced here.
		if(StringUtil3.isBlank(passwordEdit.getText().toString())) {
			Toast.makeText(
					LoginByOthersActivity.this,
					getResources().getText(R.string.login_user_password)
					.toString()
					+ getResources().getText(R.string.content_is_null)
					.toString(), Toast.LENGTH_SHORT).show();
			return false;
		} else if(!PhoneValidator.numAndAbc(passwordEdit.getText().toString())) {
			Toast.makeText(
					LoginByOthersActivity.this,
					getResources().getString(R.string.login_user_password)
					.toString()
					+ getResources()
					.getString(
							R.string.content_has_special_characters),
							Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
     * 3.0 全部验证
      */
	private boolean checkAllInputs(){
		// The && chain short-circuits, so only the first failing check shows its toast.
		if(checkStoreName() && checkUsername() && checkPassword()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onStop() {
		// Passes false to BaseActivity's setRecordLoginDate each time this screen stops, before
		// the superclass handles onStop.
		setRecordLoginDate(false);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
