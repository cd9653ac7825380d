/*
 * Shows the mobile number bound to the user and a row that opens the first step of changing it.
 * The user id is the IM number stored in DataManager. The response is parsed in the same nested
 * way as on the account screen: the outer code, then a "data" JSON string, then a "result" string
 * that Gson reads into UserInfoDetailVo.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserInfoDetailVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

/**
 * 绑定/更改手机的界面
 *
 */

public class BindMobileActivity extends BaseActivity {

	private BindMobileActivity activity;
	private TextView bindMobileText;
	private LinearLayout bindLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind_mobile);

		// baseInit has to run after setContentView because initViews finds its views in that
		// layout.
		baseInit();

	}


	@Override
	protected void baseInit() {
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

		setTitleContent("绑定手机号");

	}

	private void initViews(){
		bindMobileText = (TextView) findViewById(R.id.bind_mobile);
		bindLayout = (LinearLayout) findViewById(R.id.login_deal);
		bindLayout.setOnClickListener(new BindMobileClickListener());
	}

	/**
	 * 获取用户信息
	 */
	private void loadUserMobile(){
		// The dialog is closed in both callbacks, before any parsing.
		LoadingDialog.showWaittingDialog(activity);

		String userId = DataManager.getInstance(BaseApplication.getContext()).getImNo();

		UserApi.getIns().getUserInfo(userId, new ResponseCallback<String>() {
			@Override
			public void successful(String httpType, String result) {
				LoadingDialog.closeWaittingDialog();
				if (!TextUtils.isEmpty(result)) {
					AppLog.w("http_post",result);

					try {
						JSONObject obj = new JSONObject(result);
						// Responses with any code other than "0" leave the layout's text as it is.
						if (obj.getString("code").equals("0")) {
							JSONObject data = new JSONObject(obj.getString("data"));
							String newStr = data.getString("result");
							Gson gson = new Gson();
							UserInfoDetailVo userInfo = gson.fromJson(newStr,UserInfoDetailVo.class);
							// Only a non-empty number replaces the text, and it is shown in full
							// without masking.
							if(userInfo != null && !TextUtils.isEmpty(userInfo.getMobile_tel())){
								bindMobileText.setText("你当前绑定的手机号为:"+userInfo.getMobile_tel());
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
	 * 绑定手机修改的监听事件
	 */
	class BindMobileClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the login_deal row is bound to this listener, so that id is the only case that
			// navigates.
			switch (v.getId()){
				case R.id.login_deal:
					//跳转至修改手机的界面
					show(activity,UpdateMobileOneActivity.class,null);
					break;
				default:
					break;
			}
		}
	}


}
