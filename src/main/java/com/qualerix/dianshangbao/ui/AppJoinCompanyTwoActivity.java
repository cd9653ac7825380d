/*
 * Shows the logged-in user's own request to join a company and offers one action button whose
 * meaning depends on the request status. On start it reads status, word and remarks from the
 * intent extras and shows them. It then fetches the user's request from the server and overwrites
 * the labels, applyId and status with the result. A click on the action area calls performAction,
 * which branches on that status: cancel and reload, open nickname entry, or return to the apply
 * screen. The back text leads to the login screen instead of the previous one.
 */
package com.qualerix.dianshangbao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.model.SearchComModel;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class AppJoinCompanyTwoActivity extends BaseActivity {

	private AppJoinCompanyTwoActivity activity;
	
	private LinearLayout loginDeal;
	private LinearLayout manageDeal;
	private LinearLayout nickLayout;
	private EditText nickName;
	private TextView agreeButton;
	private TextView refuseButton;
	private TextView applyName;
	private TextView remarkName;
	private TextView applyStatus;
	private TextView actionDeal;
	
	private String word;
	private String remarks;
	/**
	 * Starts with the intent's value and is replaced by the server's value in loadApplyData;
	 * performAction reads it, so the button always acts on the most recently loaded status.
	 */
	private int status = 0;//1 待审核，2 同意需填写昵称，3 拒绝，5 取消
	
	/**
	 * Holds "0" until a server response supplies apply_id; the cancel request sends whatever value
	 * is here.
	 */
	private String applyId = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_join_company_two);
		baseInit();
	}
	
	@Override
	protected void baseInit() {
		super.baseInit();
		
		this.activity = this;
		initTitle();
		initViews();
		// Must run after initViews, because both the intent values and the server response are
		// written into the views found there.
		loadApplyData();
		
	}
	
	@Override
	protected void initTitle() {
		setCompanyHide();
		setBack_imgHide();
		setBack_textShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		setTitleContent("审核状态");
		setBackTextContent("返回登录");
		
	}
	
	@Override
	protected void backTextOnClick() {
		// Opens LoginActivity with no extras and finishes this screen, so it is not left on the
		// back stack.
		BaseActivity.show(activity, LoginActivity.class, null);
		finish();
	}
	
	private void initViews(){
		loginDeal =(LinearLayout) findViewById(R.id.login_deal);
		loginDeal.setOnClickListener(new DealClickListener());
		applyName =(TextView) findViewById(R.id.apply_name);
		remarkName =(TextView) findViewById(R.id.remark_name);
		applyStatus =(TextView) findViewById(R.id.apply_status);
		nickLayout =(LinearLayout) findViewById(R.id.nick_li);
		nickName =(EditText) findViewById(R.id.nick_name);
		manageDeal =(LinearLayout) findViewById(R.id.manage_deal);
		agreeButton =(TextView) findViewById(R.id.tongyi);
		refuseButton =(TextView) findViewById(R.id.jujue);
		actionDeal =(TextView) findViewById(R.id.action_deal);
		// All three areas start hidden until the server response decides which to show; manageDeal
		// stays hidden in every status branch.
		loginDeal.setVisibility(View.GONE);
		nickLayout.setVisibility(View.GONE);
		manageDeal.setVisibility(View.GONE);
	}
	
	private void loadApplyData(){
		Bundle bundle = new Bundle();
		// The extras replace the new Bundle, so the launching intent must carry "status", "word"
		// and "remarks".
		bundle = getIntent().getExtras();
		status = bundle.getInt("status");
		word = bundle.getString("word");
		remarks =bundle.getString("remarks");
		applyName.setText(word);
		remarkName.setText(remarks);
		LoadingDialog.showWaittingDialog(activity);
		UserApi.getIns().getApplyList(UserCenter.getIns().getUserId() + "", 
				new ResponseCallback<String>() {

					@Override
					public void successful(String tag, String t) {
						LoadingDialog.closeWaittingDialog();
						AppLog.warn("apply", t);
						try {
							JSONObject responseJson = new JSONObject(t);
								// Only code "0" counts as success; "data" is itself a JSON string
								// whose "result" string is parsed by Gson into a SearchComModel.
								if(responseJson.getString("code").equals("0")){
									JSONObject jo = new JSONObject(responseJson.getString("data"));
									String result_str = jo.getString("result");
									Gson gson = new Gson();
									SearchComModel model = gson.fromJson(result_str, SearchComModel.class);
									if(model != null){
										applyName.setText(model.getCompany_name());
										remarkName.setText(model.getRemark());
										applyId = model.getApply_id();
										// Overwriting status here makes performAction follow the
										// server's status rather than the one passed in the
										// intent.
										status =model.getStatus();
										//申请 状态判断处理
										if (model.getStatus() == 1) {//待审核
											applyStatus.setText("待审核");
											applyStatus.setTextColor(activity.getResources().getColor(R.color.color_fdb502));
											loginDeal.setVisibility(View.VISIBLE);
											loginDeal.setBackgroundResource(R.drawable.red_shape);
											actionDeal.setText("取消申请");
											manageDeal.setVisibility(View.GONE);
											nickLayout.setVisibility(View.GONE);
										}else if(model.getStatus() == 2){//同意
											applyStatus.setText("同意");
											applyStatus.setTextColor(activity.getResources().getColor(R.color.color_00cc8b));
											manageDeal.setVisibility(View.GONE);
											nickLayout.setVisibility(View.VISIBLE);
											loginDeal.setVisibility(View.VISIBLE);
											loginDeal.setBackgroundResource(R.drawable.login_button_shape);
											actionDeal.setText("填写团队昵称");
										}else if (model.getStatus() == 3) {//拒绝
											applyStatus.setText("拒绝");
											applyStatus.setTextColor(activity.getResources().getColor(R.color.color_ec4545));
											manageDeal.setVisibility(View.GONE);
											nickLayout.setVisibility(View.GONE);
											loginDeal.setVisibility(View.VISIBLE);
											loginDeal.setBackgroundResource(R.drawable.login_button_shape);
											actionDeal.setText("重新申请");
											
										}else if (model.getStatus() == 5) {//取消
											applyStatus.setText("取消");
											applyStatus.setTextColor(activity.getResources().getColor(R.color.color_ec4545));
											manageDeal.setVisibility(View.GONE);
											nickLayout.setVisibility(View.GONE);
											loginDeal.setVisibility(View.VISIBLE);
											loginDeal.setBackgroundResource(R.drawable.login_button_shape);
											actionDeal.setText("重新申请");
										}
									}
									
								}else {
									ToastUtil2.show("请求失败");
								}	
						}catch (Exception e) {
							e.printStackTrace();
							ToastUtil2.show("网络异常");
						}
					}
					
					@Override
					public boolean fail(String tag, String error) {
						return false;
					}
				},
				String.class
				);
		
	}
	
	
	//取消申请 / 填写团队昵称 / 重新申请
	private void performAction(){
		// A status other than 1, 2, 3 or 5, such as the initial 0 before any load, makes a click
		// do nothing.
		if (status ==1) {//取消申请
			LoadingDialog.showWaittingDialog(activity);
			UserApi.getIns().cancleCompany(
					applyId, 
					UserCenter.getIns().getUserId() + "",
					new ResponseCallback<String>() {
						
						@Override
						public void successful(String tag, String t) {
							LoadingDialog.closeWaittingDialog();
							AppLog.warn("login_post", t);
							try {
								JSONObject responseJson = new JSONObject(t);
								if(responseJson.getString("code").equals("0")){
									ToastUtil2.show("取消成功");
									//重新刷新一下
									loadApplyData();
								}else {
									ToastUtil2.show("操作失败");
								}
								
							}catch (Exception e) {
								e.printStackTrace();
								ToastUtil2.show("网络异常");
							}
						}
						
						@Override
						public boolean fail(String tag, String error) {
							return false;
						}
					}, 
					String.class
			);
		}else if (status ==2) {//填写团队昵称
			Bundle bundle =new Bundle();
			// WriteNickNameActivity receives action "apply", and this screen is finished before it
			// opens.
			bundle.putString("action", "apply");
			BaseActivity.show(activity, WriteNickNameActivity.class, bundle);
			finish();
			
		}else if (status ==3) {//重新申请
			// Statuses 3 and 5 lead to the same place: back to the choice between joining and
			// creating a company.
			BaseActivity.show(activity, ApplyCompanyActivity.class, null);
			finish();
		}else if (status ==5) {//重新申请
			BaseActivity.show(activity, ApplyCompanyActivity.class, null);
			finish();
		}
	}
	
	/**
	 * Reacts only to the login_deal area; any other view id falls through to the default branch.
	 */
	class DealClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_deal:
				//取消申请 重新申请 填写昵称
				performAction();
				break;
			default:
				break;
			}
		}
		
	}

}
