/*
 * Lets the user choose between joining an existing company and creating a new one. Each of the two
 * click areas opens its matching screen and finishes this one, so pressing back from the next
 * screen does not return here.
 */
package com.qualerix.dianshangbao.ui;

import android.os.Bundle;
import android.view.View;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

//申请加入公司或创建公司
public class ApplyCompanyActivity extends BaseActivity{
	private ApplyCompanyActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_company);
		baseInit();
	}
	
	@Override
	protected void baseInit() {
		super.baseInit();
		// Must be set before initTitle, which reads the app name through activity.
		activity = ApplyCompanyActivity.this;
		initTitle();
		initViews();
		
		
	}
	
	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		setTitleContent(activity.getResources().getString(R.string.app_name));
	}
	
	private void initViews(){
		
		// Both areas get their own instance of the same listener, which tells them apart by view
		// id.
		findViewById(R.id.app_company_deal).setOnClickListener(new ApplyCompanyClickListener());
		findViewById(R.id.create_company_deal).setOnClickListener(new ApplyCompanyClickListener());
	}
	
	class ApplyCompanyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.app_company_deal:
				//申请加入公司
				BaseActivity.show(activity, ApplyJoinCompanyOneActivity.class, null);
				finish();
				break;
			case R.id.create_company_deal:
				BaseActivity.show(activity, CreateCompanyOneActivity.class, null);
				finish();
				break;

			default:
				break;
			}
		}
		
	}

}
