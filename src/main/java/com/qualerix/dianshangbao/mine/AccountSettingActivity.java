/*
 * Shows the account settings screen: the bound mobile number, fetched from the server for the
 * current user, and two rows that open the change-mobile and change-password screens. onCreate
 * sets the layout before baseInit because initViews looks up views inside it; baseInit then sets
 * the title, binds the views and starts the request. The callback parses a nested response: an
 * outer JSON object whose "data" field is itself a JSON string holding a "result" string, which
 * Gson turns into UserInfoDetailVo. The number is then written into the mobile text, masked when
 * it has 11 characters.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserInfoDetailVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

/**
 * 账号设置
 *
 */
public class AccountSettingActivity extends BaseActivity {

	/**
	 * Reference to this screen, used by the loading dialog and by the row listener when it opens
	 * other screens.
	 */
	private AccountSettingActivity activity;

	private TextView mobileText;//绑定手机
	private RelativeLayout accountLayout;//修改绑定手机号的布局
	private RelativeLayout passwordLayout;//修改密码布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);

		baseInit();
	}

	@Override
	protected void baseInit(){
		super.baseInit();

		activity = this;

		initTitle();

		initViews();

		loadUserMobile();
		
	}

	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		setTitleContent("账号设置");
	}

	private void initViews(){
		accountLayout = (RelativeLayout) findViewById(R.id.account_settig);
		// Both rows share one listener class, which dispatches on the clicked view's id.
		accountLayout.setOnClickListener(new SettingItemClickListener());

		mobileText = (TextView) findViewById(R.id.mobile);
		passwordLayout = (RelativeLayout) findViewById(R.id.password_settig);
		passwordLayout.setOnClickListener(new SettingItemClickListener());


	}

	/**
	 * 获取用户信息
	 */
	private void loadUserMobile(){
		// The dialog is closed in both the success and the fail callback.
		LoadingDialog.showWaittingDialog(activity);
		String userId = UserCenter.getIns().getImno();
		UserApi.getIns().getUserInfo(userId, new ResponseCallback<String>() {
			@Override
			public void successful(String httpType, String result) {
				LoadingDialog.closeWaittingDialog();
				if (!TextUtils.isEmpty(result)) {
					AppLog.w("http_post",result);

					try {
						JSONObject obj = new JSONObject(result);
						// Only code "0" updates the screen; other codes leave the text unchanged,
						// and a missing key throws JSONException, which the catch below turns into
						// a toast.
						if (obj.getString("code").equals("0")) {
							JSONObject data = new JSONObject(obj.getString("data"));
							String newStr = data.getString("result");
							Gson gson = new Gson();
							UserInfoDetailVo userInfo = gson.fromJson(newStr,UserInfoDetailVo.class);
							if(userInfo != null){
								//绑定
								String mobile = userInfo.getMobile_tel();
								// Masking keeps the first three and last four characters, for
								// example "12345678901" becomes "123****8901"; any other length,
								// including empty, is shown as it is.
								if(!TextUtils.isEmpty(mobile) && mobile.length() == 11){
									String previous = mobile.substring(0,3);
									String end = mobile.substring(7,mobile.length());
									String replaceStr = previous+"****"+end;

									mobileText.setText(replaceStr);
								}else {
									mobileText.setText(userInfo.getMobile_tel());
								}

							}


						}
					} catch (Exception pE) {
						pE.printStackTrace();
						ToastUtil2.show("网络异常");
					}
				}
			}

			@Override
			public boolean fail(String httpType, String result) {
				LoadingDialog.closeWaittingDialog();
				return false;
			}
		}, String.class);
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


	/**
	 * 账号设置的点击监听事件
	 */
	class SettingItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.account_settig://原绑定的手机号
					show(activity,BindMobileActivity.class,null);
					break;
				case R.id.password_settig://修改密码
					show(activity,UpdatePasswordActivity.class,null);
					break;
				default:
					break;

			}
		}
	}


}
