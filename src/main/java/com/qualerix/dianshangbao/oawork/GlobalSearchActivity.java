/*
 * Collects a search keyword and hands it back to the calling activity through setResult instead of
 * running any search itself. The launching intent must carry a "type" extra, and baseInit runs
 * initTitle and then initViews. The keyboard opens half a second after the views are set up, and
 * the clear button is visible only while the field holds text. Pressing the keyboard's search
 * action with non-empty text returns the keyword with type 2. The title back button and the
 * hardware back key both return an empty result with type 1.
 */
package com.qualerix.dianshangbao.oawork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ToastUtil2;

/**
 * 全局搜索
 *
 */
public class GlobalSearchActivity extends BaseActivity {

	private EditText searchInput;
	private ImageView delImage;
	private LayoutInflater inflater;
	private GlobalSearchActivity activity;
	private String searchType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_search);
		baseInit();
	}

	@Override
	protected void baseInit() {
		super.baseInit();
		activity = this;
		inflater = LayoutInflater.from(activity);
		Bundle bundle = new Bundle();
		// getExtras() returns null when the launching intent has no extras, so starting this
		// screen without a bundle throws NullPointerException here.
		searchType = getIntent().getExtras().getString("type");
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
		setTitleContent("搜索");
		setRightTextHide();
	}

	@Override
	protected void titleBtnBack() {
		// Returns RESULT_OK even on cancel; the caller tells cancel (type 1, empty result) from a
		// submitted keyword (type 2) by the extras, not the result code.
		Intent intent = new Intent();
		intent.putExtra("result", "");
		intent.putExtra("type", 1);
		activity.setResult(Activity.RESULT_OK,intent);
		finish();
	}

	private void initViews(){
		delImage = (ImageView) findViewById(R.id.del_img);
		// Hidden at start because the field starts empty; afterTextChanged shows or hides it from
		// then on.
		delImage.setVisibility(View.GONE);
		delImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clearing the text fires the TextWatcher, whose afterTextChanged hides this
				// button again.
				searchInput.getText().clear();
			}
		});
		
		searchInput = (EditText) findViewById(R.id.key);
		searchInput.requestFocus();
		Timer timer = new Timer();
		// Runs on the Timer's own background thread 500 ms after setup rather than on the UI
		// thread, by which time the focused field is on screen.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchInput, 0);
			}

		}, 500);
		searchInput.setOnEditorActionListener(editorListener);
		searchInput.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;// 用来存放编辑框上次的内容
			private int selStart;
			private int selEnd;
			private boolean first = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				lastText = s;
				if (lastText.toString().length() > 0) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selStart = searchInput.getSelectionStart();
				selEnd = searchInput.getSelectionEnd();
				//搜索字眼的删除按钮
				if (TextUtils.isEmpty(searchInput.getText())) {
					delImage.setVisibility(View.GONE);
				}else {
					delImage.setVisibility(View.VISIBLE);
				}
			
			}
		});
		
	}

	private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Only the keyboard's search action is handled; other editor actions and plain Enter
			// fall through to the return below.
			if (actionId == EditorInfo.IME_ACTION_SEARCH){   
				if (!TextUtils.isEmpty(searchInput.getText().toString())) {
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
					// The keyboard is hidden before finish so it is not left open over the
					// previous screen.
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);//隐藏键盘
					Intent intent = new Intent();
					intent.putExtra("result", searchInput.getText().toString());
					intent.putExtra("type", 2);
					activity.setResult(Activity.RESULT_OK,intent);
					finish();
				}else {
					// Empty input keeps the screen open and only shows a toast.
					ToastUtil2.show("请输入关键词");
				}
				
			}   
			
			// Returns false even after handling search, so the event is not marked as consumed.
			return false;
		}
	}; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors titleBtnBack; returning true consumes the key so super does not also handle it
		// and finish with no result set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", "");
			intent.putExtra("type", 1);
			activity.setResult(Activity.RESULT_OK,intent);
            finish();
            return true;
    }
		return super.onKeyDown(keyCode, event);
	}
	
	
}
