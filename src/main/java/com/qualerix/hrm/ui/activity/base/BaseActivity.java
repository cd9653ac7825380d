/*
 * Adds shared behaviour on top of the fragment and networking base activities: runtime permission
 * requests that report to one callback, status bar tinting applied through setContentView, launch
 * helpers that tag each intent with the target's class name under "id", and session handling.
 * While an activity is resumed it listens for two login broadcasts and answers with a relogin or
 * timeout dialog, and either dialog can end in loginOut. loginOut clears local state on a worker
 * thread, finishes the activities registered with the application and opens the phone login
 * screen. onStop and onResume share a static flag so the login date is saved when the app returns
 * from the background.
 */
package com.qualerix.hrm.ui.activity.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.qualerix.hrm.ui.widget.dialog.BaseDialog;
import com.qualerix.hrm.ui.widget.dialog.ConfirmDialog;
import com.qualerix.hrm.ui.widget.dialog.TipDialog;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Date;
import java.util.List;

import unnamed.AccountApi;
import unnamed.AppLog;
import unnamed.DateUtil2;
import unnamed.ExecutorManager;
import unnamed.StringUtil3;
import unnamed.UserApi2;

/**
 * Activity 基类
 * 
 */
public abstract class BaseActivity extends ECSubActivity {
	/**
	 * Receives the outcome of setPermissions: permissionGranted when nothing is missing or the
	 * user grants every entry, permissionDenied when any result is not granted.
	 */
	public static interface PermissionCallback {
		public void permissionGranted();

		public void permissionDenied();
	}

	/**
	 * Kept between setPermissions and the system result so checkPermissions and
	 * requestAllPermissions work on the same array.
	 */
	private String[] permissions;
	/**
	 * Only one callback is held; calling setPermissions again before the result arrives replaces
	 * it, and the result then goes to the newer callback.
	 */
	public PermissionCallback permissionCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// statusBarManager is only assigned here, so every setContentView variant and status bar
		// helper must run after this onCreate has returned, as in a subclass onCreate after
		// super.onCreate.
		statusBarManager = new SystemBarTintManager(this);
		app = (BaseApplication) getApplication();
		// Registers this activity with the application; onDestroy removes it again, so the two
		// calls stay paired.
		app.addActivity(this);
		Log.d("ActivityTrace", getClass().getName());
	}

	/**
	 * 显示没有授权的提示
	 * @param title
	 * @param content
	 * @param showScene  为 false 时，取消授权会关闭当前界面
	 * @param appname
	 */
	public void showNoPermissionTip(String title, String content, final boolean showScene,
			final String appname) {

		// Confirm opens the system details page for the fixed package name, falling back to the
		// general settings screen if that start throws; cancel finishes this activity only when
		// showScene is false, then dismisses.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override public void confirmListener() {
				try {
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.fromParts("package", "com.qualerix.ecbao", null));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent = new Intent("android.settings.SETTINGS");
					startActivity(intent);
				}

			}

			@Override public void cancelListener() {
				if (!showScene) {
					finish();
				}
				dialog.dismiss();
			}
		});
		dialog.show(title, content, "以后再说", "去授权");

	}

	// 声明BaseApplication实例
	public BaseApplication app;
	/**
	 * The only request code handled in onRequestPermissionsResult; results for other codes reach
	 * super and nothing else here.
	 */
	private static final int REQUEST_PERMISSION_CODE = 0;

	/**
	 * All permissions are requested in one call. A null or empty array
	 * counts as already granted, so the callback fires synchronously.
	 */
	public void setPermissions(String[] permissions, PermissionCallback permissionCallback) {
		this.permissions = permissions;
		this.permissionCallback = permissionCallback;
		// Example: with CAMERA granted and ACCESS_FINE_LOCATION missing, checkPermissions returns
		// false and both entries are requested; the answer arrives in onRequestPermissionsResult.
		if (checkPermissions() == false) {
			requestAllPermissions();
		} else if (permissionCallback != null) {
			permissionCallback.permissionGranted();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case REQUEST_PERMISSION_CODE: {
				// Example: results [GRANTED, DENIED] make userGrantedAllPermissions false, so
				// permissionDenied is called.
				if (userGrantedAllPermissions(grantResults)) {
					if (permissionCallback != null) {
						permissionCallback.permissionGranted();
					}
				} else {
					if (permissionCallback != null) {
						permissionCallback.permissionDenied();
					}
				}
			}
		}
	}

	/**
	 * Stops at the first missing entry, so later entries are not checked once an earlier one is
	 * missing.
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
	 * Returns true when the permission is NOT granted.
	 */
	public boolean isPermissionMissing(String name) {
		if (ContextCompat.checkSelfPermission(this, name) != PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	public void requestAllPermissions() {
		// Asks for every entry in the stored array, including ones already granted, under
		// REQUEST_PERMISSION_CODE.
		ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE);
	}

	/**
	 * Every entry must be PERMISSION_GRANTED. An empty results array (a cancelled request) returns false.
	 */
	public boolean userGrantedAllPermissions(int[] grantResults) {
		// The loop can only clear this flag, so one non-granted entry anywhere gives false.
		boolean result = grantResults.length > 0;
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				result = false;
			}
		}
		return result;
	}

	// 统一管理状态栏，多数界面使用同一效果
	public SystemBarTintManager statusBarManager = null;

	@Override
	public void setContentView(int layoutResId) {
		// Plain setContentView gives activity_main2 a root that draws under the status bar with
		// tint off; every other layout gets tint color_28b4f4 and a root that fits system windows.
		if (layoutResId == R.layout.activity_main2) {
			super.setContentView(layoutResId);
			setNoStautsBar();
		} else {
			setContentView(layoutResId, true, true, R.color.color_28b4f4);
		}
	}

	/**
	 * 统一创建 setContentView 的方法，使用他创建的界面都能使用统一的状态栏
	 * @param layoutResId
	 * @param isNeedSetStatusBar
	 */
	public void setContentView(int layoutResId, boolean isNeedSetStatusBar) {
		super.setContentView(layoutResId);
		// Only switches the tint on or off; the root view's fitsSystemWindows stays as the layout
		// declares it.
		statusBarManager.setStatusBarTintEnabled(isNeedSetStatusBar);
	};

	/**
	 * 统一创建 setContentView 的方法，使用他创建的界面都能使用统一的状态栏，必须传入tintColorRes
	 * @param layoutResId
	 * @param tintColorRes
	 */
	public void setContentView(int layoutResId, int tintColorRes) {
		setContentView(layoutResId, true, true, tintColorRes);
	}

	/**
	 * 统一创建 setContentView 的方法，使用他创建的界面都能使用统一的状态栏
	 * @param layoutResId
	 * @param applyStatusBarTint 是否设置状态栏着色
	 * @param fitSystemWindows 根布局是否适配系统窗口
	 * @param tintColorRes  通知栏的颜色资源
	 */
	public void setContentView(int layoutResId, boolean applyStatusBarTint, boolean fitSystemWindows,
			int tintColorRes) {

		if (applyStatusBarTint) {
			super.setContentView(layoutResId);
			setStatusBarTint(tintColorRes);
			// With fitSystemWindows false, setRootView(false) disables the tint that setStatusBarTint
			// just enabled.
			if (fitSystemWindows) {
				setRootView(true);
			} else {
				setRootView(false);
			}
		} else {
			// Without tint the layout is set as is and statusBarManager is not touched.
			super.setContentView(layoutResId);
		}
	}

	public void setNoStautsBar() {
		// The first child of android.R.id.content is the root of the inflated layout, so
		// setContentView must have run first.
		ViewGroup contentFrameLayout = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// Turning off fitsSystemWindows and clipToPadding lets the content draw under the status
		// bar.
		contentFrameLayout.setFitsSystemWindows(false);
		contentFrameLayout.setClipToPadding(false);
		statusBarManager.setStatusBarTintEnabled(false);
		statusBarManager.setNavigationBarTintEnabled(false);
		// Layout is requested on both the root and the decor view so the changed flags are applied
		// in the next layout pass.
		contentFrameLayout.requestLayout();
		this.getWindow().getDecorView().requestLayout();
	}

	/**
	 * Enables the status bar tint with the given colour resource and keeps the navigation bar
	 * untinted; the root view is left to setRootView.
	 */
	protected void setStatusBarTint(int color) {
		statusBarManager.setStatusBarTintEnabled(true);
		statusBarManager.setNavigationBarTintEnabled(false);
		statusBarManager.setTintResource(color);
	}

	/**
	 * 
	 * @param needAdjust  true 时根布局适配系统窗口并启用状态栏着色，false 时两者都关闭
	 */
	public void setRootView(boolean needAdjust) {
		// true lets the root take padding for the system window insets and clips children to it,
		// so content stays below the tinted bar; false does exactly what setNoStautsBar does.
		if (needAdjust) {
			ViewGroup contentFrameLayout = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			statusBarManager.setStatusBarTintEnabled(true);
			statusBarManager.setNavigationBarTintEnabled(false);
			contentFrameLayout.setFitsSystemWindows(true);
			contentFrameLayout.setClipToPadding(true);
			contentFrameLayout.requestLayout();
			this.getWindow().getDecorView().requestLayout();
		} else {
			ViewGroup contentFrameLayout = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			contentFrameLayout.setFitsSystemWindows(false);
			contentFrameLayout.setClipToPadding(false);
			statusBarManager.setStatusBarTintEnabled(false);
			statusBarManager.setNavigationBarTintEnabled(false);
			contentFrameLayout.requestLayout();
			this.getWindow().getDecorView().requestLayout();
		}
	}

	public void setStatusBarImageRes(int resID) {
		// Changes only the tint drawable; whether it is shown still depends on setStatusBarTint or
		// setRootView.
		statusBarManager.setTintResource(resID);
	}

	/**
	 * 通用的跳转方法
	 * @param activity
	 * @param target
	 */
	protected void startNewActivity(Activity activity, Class<? extends Activity> target) {
		startNewActivity(activity, target, null, false);
	}

	protected void startNewActivity(Activity activity, Class<? extends Activity> target, boolean finish) {
		startNewActivity(activity, target, null, finish);
	}

	/**
	 * 跳转界面时，使用资源的类名作为ID传入
	 * @param activity
	 * @param target
	 * @param data
	 * @param finish
	 */
	protected void startNewActivity(Activity activity, Class<? extends Activity> target, Bundle data,
			boolean finish) {
		Intent intent = new Intent(activity, target);
		// Every launch helper in this class stores the target's canonical class name under "id"; a
		// key "id" in data replaces it, because putExtras runs afterwards.
		intent.putExtra("id", target.getCanonicalName());// 跳转id
		if (finish) {
			// NEW_TASK with CLEAR_TASK removes every activity in the task so the target becomes
			// the only one; the logout paths rely on this to land on the login screen with no back
			// stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (data != null) {
			intent.putExtras(data);
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onResume() {
		// The receiver is created here and dropped in onPause, so only the resumed activity reacts
		// to the login broadcasts and shows their dialogs.
		if (loginReceiver == null) {
			loginReceiver = new LoginReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qualerix.ecbao.taste.enough.TIME");
		intentFilter.addAction("com.qualerix.ecbao.xmpp.login.conflict");
		// RECEIVER_NOT_EXPORTED, available from API 33, limits delivery to broadcasts from this
		// app; older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(loginReceiver, intentFilter);
		}
		super.onResume();

		JPushInterface.onResume(this);

		// 判断是否需要保存登录时间
		if (recordLoginDate) {
			// The flag is set by onStop once the app has left the foreground; the first resumed
			// activity that records dates clears it and saves the current time. Example: the user
			// leaves the app, onStop sets the flag, and on return one resumed activity writes the
			// date once.
			if (pendingLoginDateUpdate) {
				pendingLoginDateUpdate = false;
				DataManager.getInstance(this).getSystemSettingManager()
						.setLoginDate(DateUtil2.dateFormatAll(new Date(System.currentTimeMillis())));
			}
		}

	}

	/**
	 * Static counterparts of startNewActivity with the same "id" extra; none of these clears the
	 * task.
	 */
	public static final void show(Activity activity, Class<? extends Activity> cls) {
		show(activity, cls, null);
	}

	public static final void show(Activity activity, Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("id", cls.getCanonicalName());// 跳转id
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * The Context overload starts the activity without adding any task flag.
	 */
	public static final void show(Context context, Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("id", cls.getCanonicalName());// 跳转id
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static final void show(Activity activity, Class<? extends Activity> cls, Bundle bundle,
			boolean isNew) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("id", cls.getCanonicalName());
		if (null != bundle)
			intent.putExtras(bundle);
		if (isNew) {
			// isNew only adds FLAG_ACTIVITY_NEW_TASK, whereas startNewActivity's finish also
			// clears the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		activity.startActivity(intent);
	}

	public static final void showForResult(Activity activity, Class<? extends Activity> cls, Bundle bundle,
			int requestCode, boolean hasNewFlag) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("id", cls.getCanonicalName());// 跳转id
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		// The result comes back to activity.onActivityResult under requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onStop() {
		// Flags the update only when the whole app has gone to the background, not when moving
		// between its own screens, since its process is then still in the foreground.
		if (!isAppOnForeground()) {
			if (recordLoginDate) {
				pendingLoginDateUpdate = true;
			}
		}

		super.onStop();
	}

	@Override
	protected void onPause() {
		//要销毁注册的接受者
		unregisterReceiver(loginReceiver);
		// Nulling the field makes onResume build a fresh receiver; this unregistration pairs with
		// the registration there.
		loginReceiver = null;
		super.onPause();
		JPushInterface.onPause(this);

	}

	@Override
	protected void onDestroy() {
		// 消除activity出栈
		app.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Static, so it is shared by every BaseActivity: one activity's onStop can set it and
	 * another's onResume consumes it.
	 */
	protected static boolean pendingLoginDateUpdate = false;
	private boolean recordLoginDate = true;//默认所有子集继承的Activity都记录登录的时间戳

	public static String[] defaultAccounts = { "123" };
	private LoginReceiver loginReceiver;

	/**
	 * 下线提示,包含退出操作
	 * 
	 * @param title
	 *            下线提示标题
	 * @param content
	 *            提示内容
	 */
	private void showTipAndLogout(String title, String content) {
		// The button only dismisses; loginOut runs from the dismiss listener, so any dismissal of
		// this dialog logs the user out.
		final TipDialog tipDialog = new TipDialog(this);
		tipDialog.setDialogClickListener(new BaseDialog.EcDialogClickListener() {
			@Override public void onClick(View v) {
				tipDialog.dismiss();
			}
		});

		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				loginOut();
			}
		});
		tipDialog.show(title, content, "确定");
	}

	/**
	 * 设备冲突下线提示，可重新连接或退出登录
	 * 
	 */
	private void showReloginDialog(String title, String content) {

		// One button reconnects the XMPP session and logs into IM again with the stored IM number,
		// the other calls loginOut; both dismiss the dialog afterwards.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override public void confirmListener() {
				// 重新连接并登录 IM
				SmackManager.getInstance().reConnect();
				ChatManager.getIns().imLogin(UserCenter.getIns().getImno(), false);
				confirmDialog.dismiss();
			}

			@Override public void cancelListener() {
				loginOut();
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show(title, content, "知道了", "重新登录");

	}

	private class LoginReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			Bundle extra = intent.getExtras();
			// A login conflict shows the relogin dialog, stamped with the time the broadcast
			// arrived.
			if (intent.getAction().equals("com.qualerix.ecbao.xmpp.login.conflict")) {
				showReloginDialog("下线通知", "您的账号于" + DateUtil2.dateFormatYYYYMMDDHHmm(new Date()) + "在另一台手机登录");

			} else if (intent.getAction().equals("com.qualerix.ecbao.taste.enough.TIME")
					&& DataManager.getInstance(BaseActivity.this).getSystemSettingManager().isTasteLogin()) {
				// The timeout notice needs a trial login and a non-blank Broadcast_type extra.
				if (extra != null && StringUtil3.isNotBlank(extra.getString("Broadcast_type"))) {
					//广播传递的类型
					if (extra.getString("Broadcast_type").equals("show_dialog")) {
					}
					ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					// Reads the class of the task's top activity; a name containing
					// "LoginActivity", such as NewLoginByPhoneActivity, shows no dialog.
					ComponentName cn = myManager.getRunningTasks(1).get(0).topActivity;
					String packageName = cn.getPackageName();
					Log.d("packageName", "pkg:" + packageName);
					String name = cn.getClassName();
					Log.d("className", "cls:" + name);
					if (!name.contains("LoginActivity")) {
						showTipAndLogout("体验超时", "你当前使用的是模拟账号，如需体验更完整的功能，请注册或者登录电商宝账号体验");
					}

				}
			}

		}

	}

	public void loginOut() {
		// Takes visit_id and the user id, made a string by concatenation, from DataManager and
		// hands them to loginOutRequst.
		loginOutRequst(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), "" + DataManager
				.getInstance(BaseApplication.getContext()).getUserID());
	}

	public void loginOutRequst(String uuid, String unionid) {
		// Local teardown runs on a new thread while this thread finishes the registered
		// activities, opens the login screen and sends the logout request, so none of these waits
		// for the teardown.
		new Thread(new Runnable() {
			@Override public void run() {
				ExecutorManager.getIns().CloseExecutorService();
				SmackManager.getInstance().logout();
				DataManager.getInstance(BaseApplication.getContext()).logout();
			}
		}).start();
		//关闭所有activity
		app.finishActivity();
		//跳转进登录页
		startNewActivity(this, NewLoginByPhoneActivity.class, true);
		// The server request goes out after navigation has started; its callbacks do nothing with
		// the answer.
		UserApi2.getIns().loginOut(unionid, new ResponseCallback<String>() {

			@Override public void successful(String data, String msg) {
			}

			@Override public boolean fail(String status, String msg) {
				return false;
			}
		}, String.class);
	}

	public void ssoLoginout() {
		// Both ids are read on the calling thread before the teardown thread starts, so
		// DataManager.logout cannot run before they are captured.
		String uuid = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
		String unionid = "" + DataManager.getInstance(BaseApplication.getContext()).getUserID();
		new Thread(new Runnable() {
			@Override public void run() {
				ExecutorManager.getIns().CloseExecutorService();
				SmackManager.getInstance().logout();
				DataManager.getInstance(BaseApplication.getContext()).logout();
			}
		}).start();
		// Unlike loginOutRequst this neither finishes activities nor opens the login screen;
		// success only logs the message.
		AccountApi.getIns().loginOut(uuid, unionid, new ResponseCallback<String>() {

			@Override public void successful(String data, String msg) {
				AppLog.w("login_action", msg);
			}

			@Override public boolean fail(String status, String msg) {
				return false;
			}
		}, String.class);
	}

	/**
	 * Finishes the registered activities and opens the login screen with no local teardown or
	 * server logout.
	 */
	public void againLogin() {
		new Thread(new Runnable() {
			@Override public void run() {
			}
		}).start();
		//关闭所有activity
		app.finishActivity();
		//跳转进登录页
		startNewActivity(this, NewLoginByPhoneActivity.class, true);
	}

	//判断应用是否在前台
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		// A process matches when its name equals the package name, as the default process's does,
		// and only IMPORTANCE_FOREGROUND counts.
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null list is treated as being in the background.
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
	 * 获取系统当前时间
	 */
	public String getCurrentTime() {
		// These three helpers format the same current instant with different DateUtil2 patterns.
		return DateUtil2.dateFormatAll(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获取系统当前日期
	 */
	public String getCurrentDate() {
		return DateUtil2.dateFormatYYYYmmdd(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获取系统当前时间的时分秒
	 */
	public String getCurrentTimeHours() {
		return DateUtil2.dateFormatHHmmss(new Date(System.currentTimeMillis()));
	}

	/**
	 * 设置应用回到前台时是否记录登录时间，默认是true
	 */
	protected void setRecordLoginDate(boolean recordLoginDate) {
		// false stops this activity both from flagging in onStop and from saving in onResume; the
		// shared flag stays set for other activities.
		this.recordLoginDate = recordLoginDate;
	}

}
