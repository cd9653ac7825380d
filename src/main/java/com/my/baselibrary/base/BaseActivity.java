/*
 * Base activity that adds status-bar tinting, runtime-permission requests, navigation helpers and
 * a background-return timestamp on top of BaseClientActivity. onCreate builds the
 * SystemBarTintManager, and every setContentView overload and setRootView later depend on it, so
 * they must run after super.onCreate. setPermissions stores the permission array and listener.
 * checkPermissions, requestAllPermissions and onRequestPermissionsResult share that state and
 * report the outcome through PermissionListener. onStop sets the static isInBackGround flag when
 * the app no longer has a foreground process, and the next onResume clears it and records a login
 * date; isEnabled gates both steps.
 */
package com.my.baselibrary.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.my.baselibrary.R;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Date;
import java.util.List;

import unnamed.ConfirmDialog2;
import unnamed.DateFormatUtils;

public abstract class BaseActivity extends BaseClientActivity {

	/**
	 * Gates the background tracking in onStop and onResume; setAnalyticsEnabled switches it.
	 */
	private boolean isEnabled = true;

	/**
	 * Static, so it is shared by every BaseActivity instance: one activity's onStop can set it and
	 * a different activity's onResume consumes it.
	 */
	protected static boolean isInBackGround = false;

	/**
	 * Extra key under which startActivity records the target class name of each launch;
	 * WaitingActivity reads the same key.
	 */
	public static final String TAG_TARGET = "target";

	public static final String SHOW_DIALOG = "show_dialog";

	public static final String  BROADCAST_TYPE = "Broadcast_type";

	public static String[] shopArr = { "123" };
	/**
	 * 沉浸状态栏
	 */
	public SystemBarTintManager tintManager = null;

	/**
	 * Request code for permission requests; onRequestPermissionsResult acts only on this value,
	 * and any other code falls through to default.
	 */
	public static final int REQUEST_CODE = 0;

	/**
	 * Set by setPermissions; while it is null, checkPermissions reports every permission as
	 * granted.
	 */
	private String permissions[];
	public PermissionListener listening;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The setContentView overloads, setStatusBar and setRootView all dereference this manager,
		// so subclasses must call them after this line has run.
		tintManager = new SystemBarTintManager(this);
        Log.d("BaseApp", getClass().getName());
	}

	/**
	 * Tags each explicit intent with its component class name under TAG_TARGET, so the started
	 * screen can read its destination; an intent without a component gets a fixed fallback value
	 * instead.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (intent != null && intent.getComponent() != null && intent.getComponent() != null && intent.getComponent().getClassName() != null) {
			intent.putExtra(TAG_TARGET, intent.getComponent().getClassName());
		} else {
			intent.putExtra(TAG_TARGET, "wifi");
		}
		super.startActivity(intent);
	}

	/**
	 * Builds an explicit intent for a class name in this app's package; passing it to
	 * startActivity then puts that same name under TAG_TARGET.
	 */
	public Intent getStartActivityIntent(String targetClassName) {
		Intent intent = new Intent();
		intent.setClassName(BaseActivity.this, targetClassName);
		return intent;
	}

	/**
	 * Confirming opens the app-details settings page for a fixed package and falls back to the
	 * general settings screen if that launch throws. Cancelling finishes this activity unless
	 * isRoot is true, then dismisses the dialog.
	 */
	public void showNoPermissionTip(final String title,
                                    final String msg, final boolean isRoot, final String appName) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setListener(new ConfirmDialog2.ConfirmListener() {

			@Override
			public void confirmListener() {
				try {
					Intent i = new Intent(
							android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					i.setData(Uri.fromParts("package", "com.qualerix.ecbao", null));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
					Intent i = new Intent(
							android.provider.Settings.ACTION_SETTINGS);
					startActivity(i);
				}
			}

			@Override
			public void cancelListener() {
				if (!isRoot) {
					finish();
				}
				dialog.dismiss();
			}
		});
		dialog.show(title, msg, "以后再说", "去授权");
	}

	/**
	 * Entry point of the permission flow. If nothing is missing it calls permissionGranted at
	 * once; otherwise it asks the system, whose answer arrives later in
	 * onRequestPermissionsResult. A second call replaces the stored listener, so only the latest
	 * caller is notified.
	 */
	public void setPermissions(String[] permissions,
			PermissionListener listening) {
		this.permissions = permissions;
		this.listening = listening;
		if (!checkPermissions()) {
			requestAllPermissions();
		} else {
			if(listening!=null){
				listening.permissionGranted();
			}
		}
	}



	/**
	 * The request counts as granted only when every entry is PERMISSION_GRANTED; for example,
	 * results {GRANTED, DENIED} lead to permissionDenied. The listener is null-checked because
	 * setPermissions accepts null.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CODE:

			// An empty grantResults, as when the request is interrupted, counts as denied.
			if (grantResults.length > 0 && userGrantedAllPermissions(grantResults)) {
				if (listening != null) {
					listening.permissionGranted();
				}

			} else {
				if (listening != null) {
					listening.permissionDenied();
				}
			}

			break;
			default:
				break;
		}
	}

	/**
	 * Returns false at the first missing permission; a null or empty array yields true.
	 */
	public boolean checkPermissions() {
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				if (isPermissionMissing(permissions[i])) {
					return false;
				}

			}
		}
		return true;

	}

	/**
	 * True when this app does not currently hold the permission.
	 */
	public boolean isPermissionMissing(String permission) {
		return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Requests the whole stored array, including permissions already granted; the answer comes
	 * back under REQUEST_CODE.
	 */
	public void requestAllPermissions() {
		ActivityCompat.requestPermissions(this, permissions,
				REQUEST_CODE);
	}

	/**
	 * An empty array returns true, which is why onRequestPermissionsResult also checks the length
	 * first.
	 */
	public boolean userGrantedAllPermissions(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Default content setup. Once the BaseApplication singleton exists it tints the status bar
	 * with a colour resource, otherwise with a mipmap resource, and in both cases it keeps the
	 * root view fitting the system windows.
	 */
	public void setContentView(int layoutResID) {
		if(BaseApplication.getInstance()!=null){
			setContentView(layoutResID, true, true, R.color.color_28b4f4);
		}else{
			setContentView(layoutResID, true, true, R.mipmap.status_bar_bg);
		}
	}

	public void setContentView(int layoutResID, boolean enableStatusBar) {
		super.setContentView(layoutResID);
		tintManager.setStatusBarTintEnabled(true);
	}

	/**
	 * Same as the one-argument form, but the caller picks the tint resource.
	 */
	public void setContentView(int layoutResID, int res) {
		setContentView(layoutResID, true, true, res);
	}

	/**
	 * With enableStatusBar false this is a plain setContentView and the tint state is left as it
	 * was. Otherwise the layout is inflated first, because setRootView reads the first child of
	 * the content frame, which exists only after inflation.
	 */
	public void setContentView(int layoutResID, boolean enableStatusBar,
                               boolean isRoot, int res) {
		if (enableStatusBar) {
			super.setContentView(layoutResID);
			setStatusBar(res);
			if (isRoot) {
				setRootView(true);
			} else {
				setRootView(false);
			}

		} else {
			super.setContentView(layoutResID);
		}

	}

	/**
	 * Tints only the status bar and leaves the navigation bar untinted. res may be a colour or a
	 * mipmap resource, since setContentView(int) passes either.
	 */
	protected void setStatusBar(int res) {
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		tintManager.setTintResource(res);

	}

	/**
	 * Works on the layout's root view inside the window content frame. With true it fits that root
	 * to the system windows so content sits below the tinted status bar. With false it lets
	 * content draw under the bar and turns tinting off. A content view must already be set.
	 */
	public void setRootView(boolean iskeepSeftView) {
		if (iskeepSeftView) {
			ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			parentView.setFitsSystemWindows(true);
			parentView.setClipToPadding(true);
			// Both the root and the decor view are laid out again so the changed inset handling
			// takes effect at once.
			parentView.requestLayout();
			getWindow().getDecorView().requestLayout();
		} else {

			ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
			parentView.setFitsSystemWindows(false);
			parentView.setClipToPadding(false);
			tintManager.setStatusBarTintEnabled(false);
			tintManager.setNavigationBarTintEnabled(false);
			parentView.requestLayout();
			getWindow().getDecorView().requestLayout();

		}
	}

	//沉浸状态栏颜色切换
	public void setStatusBarImageRes(int resid) {

       tintManager.setTintResource(resid);
	}

	/**
	 * A 到B
	 * A不需要回调
	 * B不需要回传数据
	 * @param context
	 * @param activityClass
	 */
	protected void JumpToTargetActivity(Activity context,
                                        Class<? extends Activity> activityClass) {
		// Delegates with no extras and the current task kept.
		JumpToTargetActivity(context, activityClass, null, false);
	}

	/**
	 * A 到B
	 * A不需要回调
	 * B不需要回传数据
	 * @param context
	 * @param activityClass
	 * @param isCleanoldTask
	 */
	protected void JumpToTargetActivity(Activity context,
                                        Class<? extends Activity> activityClass, boolean isCleanoldTask) {
		JumpToTargetActivity(context, activityClass, null, isCleanoldTask);
	}

	/**
	 * A 到B
	 * A不需要回调
	 * B不需要回传数据
	 * @param context
	 * @param activityClass
	 */
	protected void JumpToTargetActivity(Activity context,
                                        Class<? extends Activity> activityClass, Bundle bundle, boolean isCleanoldTask) {
		// Every navigation helper puts the target's canonical class name under "id" before adding
		// the caller's bundle, so a bundle holding its own "id" key overwrites that value.
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("id", activityClass.getCanonicalName());
		if (isCleanoldTask) {
			// setFlags replaces any earlier flags on the intent, and CLEAR_TOP is then added to
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 带返回的跳转
	 * @param context
	 * @param activityClass
	 * @param requestCode
	 */
	protected void JumpToTargetActivityForResult(Activity context,
                                                 Class<? extends Activity> activityClass, int requestCode) {
		JumpToTargetActivityForResult(context, activityClass, null, requestCode);

	}

	/**
	 * 带返回的跳转
	 * @param context
	 * @param activityClass
	 * @param requestCode
	 */
	protected void JumpToTargetActivityForResult(Activity context,
                                                 Class<? extends Activity> activityClass, Bundle b, int requestCode) {
		JumpToTargetActivityForResult(context,activityClass,b,requestCode,false);

	}

	/**
	 * 带返回的跳转
	 * @param context
	 * @param activityClass
	 * @param requestCode
	 */
	protected void JumpToTargetActivityForResult(Activity context,
                                                 Class<? extends Activity> activityClass, Bundle b, int requestCode,boolean isCleanoldTask) {
		// Builds the same intent as JumpToTargetActivity, but starts it for a result, so the
		// caller's onActivityResult later receives requestCode.
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("id", activityClass.getCanonicalName());
		if (isCleanoldTask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (b != null) {
			intent.putExtras(b);
		}

		context.startActivityForResult(intent, requestCode);

	}



	/**
	 * Counterpart of onStop. The first enabled BaseActivity resumed after the app went to the
	 * background clears the shared flag and stores the current formatted time as the login date
	 * through DataManager. The push SDK is told about every resume, whatever isEnabled is.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		if (isEnabled) {
			if (isInBackGround) {
				isInBackGround = false;
				DataManager.getInstance(this).getSystemSettingManager()
						.setLoginDate(DateFormatUtils.dateFormatAll(new Date()));
			}
		}

	}

	/**
	 * A可以不需要回调,B不一定带回数据
	 * @param context
	 * @param activityClass
	 */
	public static final void show(Activity context,
                                  Class<? extends Activity> activityClass) {
		show(context, activityClass, null);
	}

	/**
	 * A可以不需要回调,B不一定带回数据
	 * @param context
	 * @param activityClass
	 * @param bundle
	 */
	public static final void show(Activity context,
                                  Class<? extends Activity> activityClass, Bundle bundle) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("id", activityClass.getCanonicalName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * @param context
	 * @param activityClass
	 * @param bundle
	 */
	public static final void show(Context context,
                                  Class<? extends Activity> activityClass, Bundle bundle) {
		// Accepts any Context rather than an Activity; otherwise it builds the same intent as the
		// Activity overload.
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("id", activityClass.getCanonicalName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 在有可能遇到service或背景页面跳转启动activity的情况下需要加上newTask控制
	 * @param context
	 * @param activityClass
	 * @param bundle
	 * @param newTask
	 */
	public static final void show(Activity context,
                                  Class<? extends Activity> activityClass, Bundle bundle, boolean newTask) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("id", activityClass.getCanonicalName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 带返回结果的activity跳转
	 * @param context
	 * @param activityClass
	 * @param bundle
	 * @param requestCode
	 * @param newTask
	 */
	public static final void showForResult(Activity context,
                                           Class<? extends Activity> activityClass, Bundle bundle, int requestCode,
                                           boolean newTask) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("id", activityClass.getCanonicalName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivityForResult(intent, requestCode);
	}


	/**
	 * Checks the foreground state before super.onStop. When no process of this package is in the
	 * foreground, for example after Home is pressed, the shared flag is set so that the next
	 * onResume records a new login date.
	 */
	@Override
	protected void onStop() {
		if (!isAppOnForeground() && isEnabled) {
			isInBackGround = true;
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 登出在此实现
	 */
    public void loginOut(){

    }

	/**
	 * Scans the running processes for one whose name equals the package name and whose importance
	 * is IMPORTANCE_FOREGROUND. A null list from the system counts as background, and processes
	 * under any other name are never matched.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取当前时间
	 *
	 * @return
	 */
	public String getCurrentTime() {
		// All three time helpers format the current moment through DateFormatUtils; only the
		// pattern differs.
		return DateFormatUtils.dateFormatAll(new Date());
	}

	/**
	 * 获取当前日期
	 *
	 * @return
	 */
	public String getCurrentDate() {
		return DateFormatUtils.dateFormatYYYYmmdd(new Date());
	}

	/**
	 * 获取当前时分秒
	 * @return
	 */
	public String getCurrentTimeHours() {
		return DateFormatUtils.dateFormatHHmmss(new Date());
	}

	/**
	 * Passing false stops this activity from setting or consuming the shared background flag and
	 * from updating the login date.
	 */
	protected void setAnalyticsEnabled(boolean isEnabled){
		this.isEnabled = isEnabled;
	}

	/**
	 * 授权回调接口
	 */
	public interface PermissionListener {
		/**
		 * Always called on the main thread, either synchronously from setPermissions or later from
		 * onRequestPermissionsResult.
		 */
		void permissionGranted();

		void permissionDenied();
	}

}
