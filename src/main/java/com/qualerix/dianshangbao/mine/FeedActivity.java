/*
 * Shows the feedback screen with a text box and a submit area; baseInit sets the title and binds
 * the views once the layout is in place. The click listener attached to the submit area returns on
 * every view id.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

/**
 * 意见反馈的界面
 * 
 *
 */

public class FeedActivity extends BaseActivity {

	private FeedActivity activity;
	private LayoutInflater inflater;

	private EditText feedText;//反馈编辑
	private LinearLayout  submitLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feed);

		baseInit();
	}

	@Override
	protected void baseInit() {
		super.baseInit();

		activity = this;
		inflater = LayoutInflater.from(activity);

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

		setTitleContent("意见反馈");
		setRightTextHide();
	}
 
	private void initViews(){

		feedText = (EditText) findViewById(R.id.feed_text);
		// The submit area uses the login_deal id, the same id the bind-mobile screen gives its
		// action row.
		submitLayout = (LinearLayout) findViewById(R.id.login_deal);
		submitLayout.setOnClickListener(new FeedClickListener());


	}


	/**
	 * 意见反馈的监听事件
	 */
	class FeedClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				default:

					return;
			}
		}
	}

}
