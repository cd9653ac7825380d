/*
 * Base FragmentActivity that removes the window title and lazily finds a shared toolbar. On the
 * main screen, back must be pressed twice to exit, and a touch outside the focused EditText hides
 * the soft keyboard. dispatchTouchEvent checks each ACTION_DOWN before normal dispatch, using
 * isHideInput for the hit test and HideSoftInput to hide the keyboard.
 */
package com.my.baselibrary.base;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.my.baselibrary.R;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseClientActivity extends FragmentActivity {
  /**
   * Static, so the double-back window is shared by all instances; a task on mTimer's background
   * thread resets it 2000 ms after the first press.
   */
  private static boolean isQuit = false;
  Timer mTimer = new Timer();
  /**
   * Subclasses set this through setMainScreen; only then does back need a second press.
   */
  private boolean isMainScreen = false;//是否是主界面
  /**
   * 顶部toolbar控件
   */
  private CommonToolBars mToolBar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before any content is set, so subclasses have to call
    // super.onCreate before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  public void setMainScreen(boolean isMainScreen) {
    this.isMainScreen = isMainScreen;
  }

  // =====================================================自定义Toolbar
  // 初始化Toolbar
  protected void initCommonToolBar() {
    mToolBar = (CommonToolBars) findViewById(R.id.ec_common_toolbar_s);
  }

  protected CommonToolBars getCommonToolBar() {
    if (mToolBar == null) initCommonToolBar();
    return mToolBar;
  }

  /**
   * Assumes the toolbar was already found through getCommonToolBar or initCommonToolBar; this
   * method doesn't look it up itself.
   */
  public void setCommListener(ToolbarListener mListener) {
    mToolBar.setmListener(mListener);
  }

  /**
   * Example: the first back shows the quit toast and arms a 2-second reset. A second back within
   * that time finishes the activity and ends the process with System.exit(0). After the reset, one
   * press only shows the toast again.
   */
  @Override public void onBackPressed() {
    if (isMainScreen) {
      if (!isQuit) {
        isQuit = true;
        Toast.makeText(getBaseContext(), R.string.toast_quit, Toast.LENGTH_SHORT).show();
        TimerTask task = new TimerTask() {
          @Override public void run() {
            isQuit = false;
          }
        };
        mTimer.schedule(task, 2000);
      } else {
        finish();
        System.exit(0);
      }
    } else {
      finish();
    }
  }

  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // 获得当前得到焦点的View
      View v = getCurrentFocus();
      if (isHideInput(v, ev)) {
        HideSoftInput(v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
  private boolean isHideInput(View v, MotionEvent ev) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = { 0, 0 };
      // 获取输入框当前的location位置
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      // Touches strictly inside the field's rectangle in window coordinates keep the keyboard
      // open, while a touch on its edge or outside hides it. Focus on any view that isn't an
      // EditText never hides it.
      if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
        // 点击的是输入框区域，保留点击EditText的事件
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  // 获取InputMethodManager，隐藏软键盘
  private void HideSoftInput(IBinder token) {
    // A null token means the view has no window, so nothing is hidden.
    if (token != null) {
      InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
