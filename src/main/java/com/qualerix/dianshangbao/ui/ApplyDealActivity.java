/*
 * Lets a manager review one employee's join request and agree to it or refuse it. initViews reads
 * the applicant model from the intent into notice. loadApplyData then fetches that applicant's
 * request into applyInfo and fills the labels. agree and refuse send the decision using ids from
 * both models. DealCallback reloads the request so the new status appears.
 */
package com.qualerix.dianshangbao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.model.SearchComModel;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.my.baselibrary.manage.datamanage.DataManager;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

/**
 * Shows one new employee's join request, looked up by the applicant of the request (SearchComModel)
 * passed in the intent.
 */
public class ApplyDealActivity extends BaseActivity {
	private ApplyDealActivity activity;
	
	private TextView applyName;
	private TextView remarkName;
	private TextView applyTime;
	private TextView applyStatus;
	private TextView modifyTime;
	private LinearLayout manageDeal;
	
	/**
	 * Comes from the "user" intent extra; if it is null, loadApplyData does nothing and the agree
	 * and refuse buttons stay inactive.
	 */
	private SearchComModel notice = null;
	/**
	 * Stays null until the first successful load, so clicks made before the response arrives are
	 * ignored.
	 */
	private SearchComModel applyInfo = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_deal);
		baseInit();
	}
	
	@Override
	protected void baseInit() {
		super.baseInit();
		activity = ApplyDealActivity.this;
		initTitle();
		initViews();
		// Runs after initViews because it depends on notice, which is read there.
		loadApplyData();
		
		
	}

	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		setTitleContent("新员工申请");
	}
	
	private void initViews(){
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		// The cast requires the "user" extra to hold a SearchComModel.
		notice = (SearchComModel) bundle.getSerializable("user");
		
		applyName =(TextView) findViewById(R.id.apply_name);
		remarkName =(TextView) findViewById(R.id.beizhu_name);
		applyTime =(TextView) findViewById(R.id.apply_time);
		applyStatus =(TextView) findViewById(R.id.apply_status);
		modifyTime =(TextView) findViewById(R.id.apply_deal);
		manageDeal =(LinearLayout) findViewById(R.id.manage_deal);
		findViewById(R.id.tongyi).setOnClickListener(new ApplyDealClickListener());
		findViewById(R.id.jujue).setOnClickListener(new ApplyDealClickListener());
	}
	
	private void loadApplyData(){
		if (notice != null) {
			LoadingDialog.showWaittingDialog(activity);
			// Queries by the applicant's id, not the logged-in user's id.
			UserApi.getIns().getApplyList(notice.getUser_id()+ "", 
					new ResponseCallback<String>() {

						@Override
						public void successful(String tag, String t) {
							LoadingDialog.closeWaittingDialog();
							AppLog.warn("apply", t);
							try {
								JSONObject responseJson = new JSONObject(t);
									if(responseJson.getString("code").equals("0")){
										JSONObject jo = new JSONObject(responseJson.getString("data"));
										String result_str = jo.getString("result");
										Gson gson = new Gson();
										// Replaced on every load, so after a decision the later
										// calls use the ids from the newest response.
										applyInfo = gson.fromJson(result_str, SearchComModel.class);
										if(applyInfo != null){
											applyName.setText(applyInfo.getName());
											remarkName.setText(applyInfo.getRemark());
											applyTime.setText(applyInfo.getCreate_time());
											modifyTime.setText(applyInfo.getModify_time());
											// Known statuses set the label and its color; any
											// other value keeps the previous text. Unlike the
											// applicant's own screen, no buttons are shown or
											// hidden here.
											if (applyInfo.getStatus() == 1) {//待审核
												applyStatus.setText("待审核");
												applyStatus.setTextColor(activity.getResources().getColor(R.color.color_fdb502));
											}else if(applyInfo.getStatus() == 2){//同意
												applyStatus.setText("同意");
												applyStatus.setTextColor(activity.getResources().getColor(R.color.color_00cc8b));
											}else if (applyInfo.getStatus() == 3) {//拒绝
												applyStatus.setText("拒绝");
												applyStatus.setTextColor(activity.getResources().getColor(R.color.color_ec4545));
												
											}else if (applyInfo.getStatus() == 5) {//取消
												applyStatus.setText("取消");
												applyStatus.setTextColor(activity.getResources().getColor(R.color.color_ec4545));
												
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
							// Closes the dialog so it does not stay on screen after a failed
							// request.
							LoadingDialog.closeWaittingDialog();
							return false;
						}
					},
					String.class
					);
		}
		
	}
	
	private void agree(){
		if (applyInfo != null && notice !=null) {
			LoadingDialog.showWaittingDialog(activity);
			// Sends the logged-in user's id from DataManager, then the visit id and apply id from
			// applyInfo, then the applicant's id from notice, and an empty string as the last text
			// argument.
			UserApi.getIns().agreeJoin(DataManager.getInstance(activity).getUserID() + "", applyInfo.getVisit_id(),
					applyInfo.getApply_id(), notice.getUser_id(), "", new DealCallback(), String.class);
		}
	}
	
	private void refuse(){
		if (applyInfo !=null && notice !=null) {
			LoadingDialog.showWaittingDialog(activity);
			// Takes the same arguments in the same order as agree; only the API method differs.
			UserApi.getIns().refuseJoin(DataManager.getInstance(activity).getUserID() + "", applyInfo.getVisit_id(),
					applyInfo.getApply_id(), notice.getUser_id(), "", new DealCallback(), String.class);
		}
	}

	/** After agreeing or refusing, the request is loaded again to show its new status. */
	class DealCallback implements ResponseCallback<String> {

		@Override
		public void successful(String tag, String t) {
			// Reloads whatever the response contains, so the status shown afterwards is the one
			// the server reports.
			LoadingDialog.closeWaittingDialog();
			loadApplyData();
		}

		@Override
		public boolean fail(String tag, String error) {
			LoadingDialog.closeWaittingDialog();
			return false;
		}
	}
	
	class ApplyDealClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tongyi button agrees and the jujue button refuses; both are ignored until notice
			// and applyInfo are set.
			switch (v.getId()) {
			case R.id.jujue: //拒绝
				refuse();
				break;
			case R.id.tongyi://同意
				agree();
				break;

			default:
				break;
			}
		}
		
	}
}
