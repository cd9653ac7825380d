/*
 * Lowest base activity: it removes the window title, hides the soft keyboard when a touch lands
 * outside the focused text field, gives lazy access to the shared toolbar and makes back a
 * two-press exit. The first back press shows a toast and opens a two-second window through a
 * timer; a second press inside it finishes the activity and ends the process.
 */
package com.qualerix.hrm.ui.activity.base;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 基类Activity
 */
public abstract class ECClientActivity extends FragmentActivity {

	/**
	 * 是否处于双击退出
	 */
	private static boolean exitPending;
	/** 公用头部 控制器 **/
	private CommonToolBar commonToolBar;

	/**
	 * @desc 初始化头 部控制器
	 */
	protected void initCommonToolBar() {
		commonToolBar = (CommonToolBar) findViewById(R.id.ec_common_toolbar);
	}

	/**
	 * Looks the toolbar up on first use; it stays null when the layout has no ec_common_toolbar
	 * view, and the lookup is repeated on the next call.
	 */
	protected CommonToolBar getCommonToolBar() {
		if (commonToolBar == null) {
			initCommonToolBar();
		}
		return commonToolBar;
	}

	/**
	 * The shared title bar (same as getCommonToolBar).
	 */
	protected CommonToolBar getToolBar() {
		return getCommonToolBar();
	}

	public void setCommListener(CommonToolbarListener mListener) {
		// Uses the field directly, so getCommonToolBar or initCommonToolBar must have run after
		// setContentView.
		commonToolBar.setmListener(mListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate but before any subclass sets content, which
		// requestWindowFeature needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	Timer exitTimer = new Timer();

	@Override public void onBackPressed() {
		// exitPending is static, so a first press in one of these activities and a second in
		// another within two seconds also exits.
		if (!exitPending) {
			exitPending = true;

			Toast.makeText(getBaseContext(), R.string.toast_quit, Toast.LENGTH_SHORT).show();

			// 将退出暂停标记在2秒内消除
			TimerTask quitTT = new TimerTask() {
				@Override public void run() {
					exitPending = false;

				}
			};
			// The timer thread clears the flag 2000 ms later; a press after that starts over with
			// the toast.
			exitTimer.schedule(quitTT, 2000);
		} else {
			finish();
			// System.exit ends the whole process, not only this activity.
			System.exit(0);

		}
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a gesture is checked, and the event is still dispatched so the touched
		// view behaves as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isOutsideEditText(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Null or non-EditText focus gives false. Bounds come from the view's position in the window
	 * and edges count as outside. Example: a field at left 0, top 100, 300 wide and 50 tall keeps
	 * the keyboard for a touch at (150, 120) and hides it for (150, 200).
	 */
	private boolean isOutsideEditText(View v, MotionEvent event) {
		boolean isOutside = false;
		if (v != null && v instanceof EditText) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				isOutside = false;
			} else {
				isOutside = true;
			}
		}
		return isOutside;
	}

	/**
	 * @desc 隐藏键盘
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
