/*
 * Lets the user edit the company name and save it with the "保存" text on the right of the title
 * bar. The box is filled at start with the cached user's company name from DataManager; saving
 * sends the new name with the cached user's visit id. On a success code the cached user gets the
 * new name and the screen closes. A clear icon empties the box, and a set of public helpers read
 * or edit the text at the cursor.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;

/**
 * 修改公司信息(名字)的界面
 *
 */

public class ModifyComInfoActivity extends BaseActivity {

	private ModifyComInfoActivity activity;
	private LayoutInflater inflater;

	private EditText companyNameEdit;//公司名称的编辑框
	private ImageView clearImage;//清除文字的小图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modify_com_info);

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


		setTitleContent("修改公司名称");

		// This right-side text is the save action; tapping it reaches rightTextOnClick, which
		// submits.
		setRightTextContent("保存");
	}

	@Override
	protected void rightTextOnClick() {
		submitCompanyName();
	}

	private void initViews(){

		companyNameEdit = (EditText) findViewById(R.id.search_text);
		clearImage = (ImageView) findViewById(R.id.del_img);
		clearImage.setOnClickListener(new ClearClickListener());

		// The box is filled only when the cached name is non-empty, so otherwise it keeps the
		// layout's default.
		if(!TextUtils.isEmpty(DataManager.getInstance(BaseApplication.getContext()).
				getUser().getCompany_name())){
			companyNameEdit.setText(DataManager.getInstance(BaseApplication.getContext()).
					getUser().getCompany_name());
		}


		// The watcher only records the latest text and cursor range in its own fields.
		companyNameEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;
			private int selectionStart, selectionEnd;//光标
			private boolean initialized = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lastText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = companyNameEdit.getSelectionStart();
				selectionEnd = companyNameEdit.getSelectionEnd();

				if (TextUtils.isEmpty(companyNameEdit.getText())) {
				}
			}
		});



	}

	public void addString(String addStrng) {

		int loc = getEditSelection();

		// Inserts at the cursor when it lies inside the text, and appends otherwise, for example
		// with "abc" and the cursor at 3 (equal to the length) or at -1 the new string goes at the
		// end.
		if (!(loc < 0 || loc >= getEditTextViewString().length())) {
			companyNameEdit.getEditableText().insert(loc, addStrng);
		} else {
			companyNameEdit.append(addStrng);
		}
	}

	/**
	 * 获取editText光标所在位置
	 */
	public int getEditSelection() {
		// getSelectionStart returns -1 when there is no cursor, a case addString handles by
		// appending.
		return companyNameEdit.getSelectionStart();
	}

	/**
	 * 获取editText的文本
	 */
	public String getEditTextViewString() {
		return companyNameEdit.getText().toString();
	}

	/**
	 * 清空输入框
	 */
	public void clearText() {
		if (null != companyNameEdit) {
			companyNameEdit.getText().clear();
		}
	}

	public void deleteEditValue(int location) {
		// Removes the single character just before location, for example with "abcd" and location
		// 2 it removes "b".
		companyNameEdit.getText().delete(location - 1, location);
	}

	public void setEditSelectionLoc(int loc) {
		if (null != companyNameEdit) {
			companyNameEdit.setSelection(loc);
		}
	}

	
	/**
	 * 提交修改公司名称
	 */
	private void submitCompanyName(){
		final String  companyName = companyNameEdit.getText().toString();
		// TextUtils.isEmpty treats only null or zero length as empty, so a name made only of
		// spaces is still sent.
		if(TextUtils.isEmpty(companyName)){
			ToastUtil2.show("公司名不为空");
		}else{
			LoadingDialog.showWaittingDialog(this);

			String visitId = DataManager.getInstance(BaseApplication.getContext()).
					getUser().getVisit_id();
			AccountApi.getIns().updateCompanyInfo(visitId, companyName,
					new ResponseCallback<String>() {
						@Override
						public void successful(String httpType, String result) {
							LoadingDialog.closeWaittingDialog();
							AppLog.w("login_post",result);
							try
							{
								JSONObject obj = new JSONObject(result);
								// On code "0" the cached user is updated before finish, so screens
								// that read DataManager later see the new name; any other code
								// shows a toast and keeps the screen open.
								if(obj.getString("code").equals("0"))
								{
									ToastUtil2.show("修改成功");
									User user = DataManager.getInstance(BaseApplication.getContext()).
											getUser();
									user.setCompany_name(companyName);

									DataManager.getInstance(BaseApplication.getContext()).
											setUser(user);
									finish();
								}else {
									ToastUtil2.show("修改失败");
								}
							}catch (Exception e)
							{
								e.printStackTrace();
								ToastUtil2.show("网络异常");
							}

						}

						@Override
						public boolean fail(String httpType, String result) {
							// A transport failure only closes the dialog and leaves the screen
							// open with the edited text.
							LoadingDialog.closeWaittingDialog();
							return false;
						}
					}, String.class);
		}

	}

	/**
	 * 界面上的点击监听事件
	 */
	class ClearClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				// Empties the box in place, which also fires the text watcher.
				case R.id.del_img:          //清除文字输入框中的文字
					clearText();
					break;
				default:
					break;
			}
		}
	}




}
