/*
 * A shared base for the app's activities that sets up status-bar tinting, a common title bar,
 * runtime permission requests, activity launch helpers and foreground/background tracking.
 * onCreate builds the SystemBarTintManager and registers the activity with the BaseApplication,
 * and onDestroy unregisters it, so subclasses must call through to super. The setContentView
 * overloads place the layout first and then tint the status bar and adjust the root view's
 * system-window fitting. setPermissions stores the permission array and listener that
 * checkPermissions, requestAllPermissions and onRequestPermissionsResult all read. onStop raises a
 * static flag when the app leaves the foreground, and the next onResume of any subclass clears it
 * and records a login timestamp.
 */
package com.qualerix.dianshangbao.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.widget.dialog.ConfirmDialog;
import com.qualerix.weidiget.HeadImgWeight;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Date;
import java.util.List;

import unnamed.AppLog;
import unnamed.DateUtil2;

/**
 * Activity 基本类，提供状态栏、标题栏管理、权限申请、页面跳转等功能
 */
public abstract class BaseActivity extends FinalActivity {
	/* 组件 */
	protected Context mContext;
	/**
	 * Created in onCreate, so every setContentView overload and status-bar helper must run after
	 * super.onCreate or it dereferences null.
	 */
	public SystemBarTintManager tintManager = null;
	private BaseApplication application;
	/**
	 * Static, so it is shared by every activity: one activity sets it in onStop and whichever
	 * activity resumes next clears it.
	 */
	protected static boolean isInBackGround = false;// 标志位
	/**
	 * Set by each onCreate and set to null by each onDestroy. For example, if A is created, then
	 * B, and B is destroyed, this is null while A is still alive.
	 */
	public static Activity instanceNew;// 对象实例

	/**
	 * Built in onCreate but never shown here; callers get it through getWaitDialog and control it
	 * themselves.
	 */
	private ProgressDialog waitDialog;
	private ProgressBar waitBar;

	/**
	 * Built from the application context rather than the activity, so views it inflates don't pick
	 * up the activity theme.
	 */
	protected LayoutInflater baselayoutInflator;

	// ---------------标题栏 组件参数------------------------

	protected FrameLayout frame_layout;

	protected ImageView chat_set;// 右侧图片

	protected ImageView back_img;

	protected TextView title_text;// 标题内容

	protected ImageView title_set;// 标题右侧图片

	protected HeadImgWeight iv_user_icon;// 头像按钮

	protected TextView company_text;// 公司名称

	protected ImageView search_img;// 搜索图片

	protected TextView right_text;

	protected TextView back_text;

	protected FrameLayout right_layout;

	protected RelativeLayout right_deal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化 状态栏
		tintManager = new SystemBarTintManager(this);

		waitDialog = new ProgressDialog(this);

		// The cast requires the application class to extend BaseApplication; otherwise it throws
		// ClassCastException during creation.
		application = (BaseApplication) this.getApplication();
		instanceNew = this;
		// Paired with removeActivity in onDestroy, so the application's list tracks only live
		// activities.
		application.addActivity(this);

		// 获取application的上下文
		mContext = getApplicationContext();

		baselayoutInflator = LayoutInflater.from(mContext);

		try {
			int versionCode = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Logs the concrete subclass name, not BaseActivity, for each created page.
		Log.d("Acme", getClass().getName());
	}

	public void showNoPermissionTip(String title, String message, boolean stayOnCancel, String okText) {
		// The dialog's two buttons are labelled inside this method, so only title and message vary
		// by caller.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void confirmListener() {
				// 创建Intent,设置Action为ACTION_APPLICATION_DETAILS_SETTINGS
				Intent intent = null;
				try {
					// Opens the system app-details page for the package in the Uri, where the user
					// can grant permissions by hand.
					intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// 获取URI,其中包名是需要打开的app的包名
					Uri uri = Uri.fromParts("package", "com.qualerix.ecbao", null);
					intent.setData(uri);
					// 执行startActivity()方法,开始跳转
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// If the details page can't be started, it falls back to the general settings
					// screen so the confirm button still leads somewhere.
					intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			}

			@Override
			public void cancelListener() {
				// Cancel finishes this activity only when stayOnCancel is false. When it is true, the
				// dialog is just dismissed and the page stays.
				if (!stayOnCancel) {
					finish();
				}
				dialog.dismiss();
			}
		});

		dialog.show(title, message, "以后再说", "去授权");
	}

	/**
	 * Only one listener is held. Calling setPermissions again before a result arrives replaces it,
	 * so the earlier caller gets no callback.
	 */
	public PermissionListener listening;
	private String[] permissions;

	/***
	 * 检查权限，未全部开启时去请求
	 * 
	 * @param permissions
	 * @param listener
	 */
	public void setPermissions(String[] permissions, PermissionListener listener) {
		this.permissions = permissions;
		this.listening = listener;
		// If any permission is missing, the whole array is requested again, including ones already
		// granted. Otherwise the listener is called at once, before this method returns.
		if (!checkPermissions()) {
			requestAllPermissions();
		} else {
			if (listening != null) {
				listening.permissionGranted();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Results for other request codes are ignored here, so subclasses issuing their own
		// requests must handle those codes themselves.
		if (requestCode == REQUEST_CODE) {
			// An empty grantResults array, as when the request is dismissed, counts as not granted.
			if (userGrantedAllPermissions(grantResults)) {
				if (listening != null) {
					listening.permissionGranted();
				}
			} else {
				if (listening != null) {
					listening.permissionDenied();
				}
			}
		}
	}

	/**
	 * Any request a subclass makes with code 0 also ends up triggering this class's listener.
	 */
	public static final int REQUEST_CODE = 0;

	/**
	 * 权限申请结果回调
	 */
	public interface PermissionListener {
		public void permissionGranted();
		public void permissionDenied();
	}

	/***
	 * 检查权限,看权限是否开启
	 * 
	 * @return true 权限全部开启，false 有权限没开启
	 */

	public boolean checkPermissions() {
		// A null array means nothing was asked for and counts as all granted, and an empty array
		// also returns true.
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				// isPermissionMissing returns true when a permission is NOT granted, so the first
				// missing permission ends the scan with false.
				if (isPermissionMissing(permissions[i])) {
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	}

	/***
	 * 权限判断（独立去检查一个权限）
	 * 
	 * @param permission
	 * @return true 权限没开启
	 */
	public boolean isPermissionMissing(String permission) {
		return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
	}

	/***
	 * 权限去请求（请求权限申请）
	 */
	public void requestAllPermissions() {
		// The whole array is requested in one call under REQUEST_CODE. The answer arrives in
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
	}

	/**
	 * 检查用户是否授予了全部权限
	 *
	 * @param grantResults
	 * @return
	 */
	public boolean userGrantedAllPermissions(int[] grantResults) {
		// Starts false for an empty array. For example, {GRANTED, DENIED} sets true on the first
		// entry and then false with a break on the second, giving false.
		boolean hasAllGranted = grantResults.length > 0;

		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				hasAllGranted = false;
				break;
			} else {
				hasAllGranted = true;
			}
		}

		return hasAllGranted;
	}

	/**
	 * 设置 header 标题
	 */
	protected abstract void initTitle();

	/**
	 * 默认<code>setContentView</code>
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The plain overload always tints the status bar with the default color resource and makes
		// the root view fit system windows.
		setContentView(layoutResID, true, true, R.color.color_28b4f4);
	}

	public void setContentView(int layoutResID, boolean isAddStatusBar) {
		// Enables tinting without setting a color or touching the root view's fitting.
		super.setContentView(layoutResID);
		tintManager.setStatusBarTintEnabled(true);
	}

	public void setContentView(int layoutResID, int color) {
		setContentView(layoutResID, true, true, color);
	}

	/**
	 * 这里根据是否需要设置 status 进行判断
	 * 
	 * @param layoutResID
	 *            布局ID
	 * @param isAddStatusBar
	 *            是否需要设置 status
	 * @param fitsSystem
	 *            是否需要适应系统 window
	 * @param color
	 *            status 背景色
	 */
	public void setContentView(int layoutResID, boolean isAddStatusBar, boolean fitsSystem, int color) {
		if (isAddStatusBar) {
			// The layout must be in place before setRootView runs, because that method reads the
			// first child of the content frame.
			super.setContentView(layoutResID);
			// Here color is a color resource ID, passed to setTintResource. setColor, by contrast,
			// takes a resolved color value.
			setStatusBar(color);
			if (fitsSystem) {
				setRootView(true);
			} else {
				setRootView(false);
			}

		} else {
			super.setContentView(layoutResID);
		}
	}

	/**
	 * 设置status_bar背景
	 * 
	 * @param color
	 *            背景资源ID
	 */
	protected void setStatusBar(int color) {
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		tintManager.setTintResource(color);
	}

	/**
	 * 设置 bar 布局
	 */
	public void setRootView(boolean isAdd) {
		if (isAdd) {
			// Assumes the layout's root is a ViewGroup. A non-ViewGroup root throws
			// ClassCastException, and an empty content frame gives a null child.
			ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
			ViewGroup childView = (ViewGroup) mContentView.getChildAt(0);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			// Fitting system windows pads the content below the status bar, and clipping to
			// padding keeps children from drawing under it.
			childView.setFitsSystemWindows(true);
			childView.setClipToPadding(true);
			childView.requestLayout();
			// The decor view is asked to lay out too, so the new padding is applied to the already
			// attached hierarchy.
			getWindow().getDecorView().requestLayout();

		} else {

			ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
			ViewGroup childView = (ViewGroup) mContentView.getChildAt(0);
			// Lets the content draw under the status bar, with tinting turned off so the area
			// isn't covered.
			childView.setFitsSystemWindows(false);
			childView.setClipToPadding(false);
			// 隐藏 statusBar
			tintManager.setStatusBarTintEnabled(false);
			tintManager.setNavigationBarTintEnabled(false);
			childView.requestLayout();
			getWindow().getDecorView().requestLayout();
		}
	}

	/**
	 * 设置status_background
	 */

	public void setStatusBarImageRes(int resId) {
		tintManager.setTintResource(resId);
	}

	/**
	 * 设置色值
	 */

	public void setColor(Activity activity, int color) {
		// 透明状态栏
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On KitKat and later the status bar becomes translucent, and a plain view of the
				// given color is added to the decor view to fill the area behind it.
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				// 创建自定义色值的StatusView
				View statusBarView = createStatusView(activity, color);
				ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
				// Each call adds another view to the decor view. If createStatusView returned
				// null, addView throws, and the catch below swallows it.
				decorView.addView(statusBarView);
				// 内容布局(也就是xml父布局)
				ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
						.getChildAt(0);
				// 留出状态栏位置
				contentView.setFitsSystemWindows(true);
				// Pads the content by the status-bar height so it doesn't sit under the added
				// colored view.
				contentView.setClipToPadding(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建View来作为StatusView，填充至系统状态栏
	 * 
	 * @param activity
	 * @param color
	 * @return 出错时为 null
	 */
	private View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		View statusBarView = null;
		try {
			// getIdentifier returns 0 when the dimension isn't found. getDimensionPixelSize(0)
			// then throws, and the catch turns that into a null return.
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
			AppLog.warn("height", resourceId + "---" + statusBarHeight);
			// 绘制一个和状态栏一样高的矩形
			statusBarView = new View(activity);
			// Width fills the parent and height equals the status bar, so the view exactly covers
			// the bar's area.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					statusBarHeight);
			statusBarView.setLayoutParams(params);

			// Takes a color value, not a resource ID.
			statusBarView.setBackgroundColor(color);
		} catch (Exception e) {
			e.printStackTrace();
			statusBarView = null;
		}
		return statusBarView;
	}

	protected void baseInit() {
		// Call this after setContentView with a layout that contains every title-bar ID. A missing
		// view makes findViewById return null and the next setVisibility call throw.
		initTitleWidget();
	}

	public void AddPicActivityList() {
		application.addPicActiviy(this);
	}

	protected void initTitleWidget() {

		back_img = (ImageView) findViewById(R.id.back_img);
		// Sets the default title-bar state: back and title are hidden, while the company name and
		// right-side group are shown.
		back_img.setVisibility(View.GONE);
		// Each clickable view gets its own TitleClickListener, which dispatches on the view ID to
		// an overridable hook.
		back_img.setOnClickListener(new TitleClickListener());

		company_text = (TextView) findViewById(R.id.company_text);
		company_text.setVisibility(View.VISIBLE);
		company_text.setText("assassssssssssssssdssdsd");

		right_deal = (RelativeLayout) findViewById(R.id.right_deal);
		right_deal.setVisibility(View.VISIBLE);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.GONE);

		title_set = (ImageView) findViewById(R.id.title_set);
		title_set.setVisibility(View.GONE);
		title_set.setOnClickListener(new TitleClickListener());

		search_img = (ImageView) findViewById(R.id.search_img);
		search_img.setOnClickListener(new TitleClickListener());

		chat_set = (ImageView) findViewById(R.id.chat_set);
		chat_set.setOnClickListener(new TitleClickListener());

		// right_layout and frame_layout are only looked up, with no click handling, and are used
		// for show/hide.
		right_layout = (FrameLayout) findViewById(R.id.right_layout);

		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);

		iv_user_icon = (HeadImgWeight) findViewById(R.id.iv_user_icon);
		iv_user_icon.setOnClickListener(new TitleClickListener());

		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setOnClickListener(new TitleClickListener());

		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setOnClickListener(new TitleClickListener());
	}

	public void setBtnBack() {
		back_img.setVisibility(View.VISIBLE);
	}

	public void hideBtnBack() {
		back_img.setVisibility(View.GONE);
	}

	public void hideSoftKeyboard() {
		// getCurrentFocus may be null, and the overload below then does nothing.
		hideSoftKeyboard(getCurrentFocus());
	}

	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			// Uses the focused view's window token, as the input method manager needs a view
			// attached to the window that owns the keyboard.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	public void hideLeft() {
		frame_layout.setVisibility(View.GONE);
	}

	public void showLeft() {
		frame_layout.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		title_text.setVisibility(View.GONE);
	}

	public void showTitle() {
		title_text.setVisibility(View.VISIBLE);
	}

	public void setTitleBack(String title) {
	}

	public void setTitleLeft(int title) {
		setTitleLeft(getResources().getString(title));
	}

	public void setTitleLeft(String str) {
	}

	public void setTitleRight(int title) {
		setTitleRight(getResources().getString(title));
	}

	public void setTitleRight(String title) {
	}

	public void setTitleContent(int title) {
		setTitleContent(getResources().getString(title));
	}

	/**
	 * 设置 header 标题
	 * 
	 * @param title
	 *            Header 标题
	 */
	public void setTitleContent(String title) {
		setViewText(title_text, title);
	}

	public void setRightTextContent(String content) {
		setViewText(right_text, content);
	}

	public void setBackTextContent(String content) {
		setViewText(back_text, content);
	}

	public void setTitleNum(String title) {
	}

	public void setTitleImg(int title) {
	}

	/**
	 * Forces the view visible before setting text, so the setTitleContent, setRightTextContent and
	 * setBackTextContent setters also reveal their view.
	 */
	private void setViewText(TextView mTextView, String title) {
		mTextView.setVisibility(View.VISIBLE);
		String str = title;
		if (TextUtils.isEmpty(title)) {

		} else {
			// Titles longer than 10 chars are cut. For example, "ABCDEFGHIJKLMN" (14 chars)
			// becomes "ABCDEFGHIJ...".
			if (title.length() > 10) {
				str = title.substring(0, 10) + "...";
			}
		}
		// An empty title stays empty, while a null title becomes the text "null" through the
		// string concatenation.
		mTextView.setText("" + str);
	}

	/**
	 * 标题栏 头像的显示与否
	 */

	public void setCompanyShow() {
		// Company name and avatar are always shown and hidden together.
		company_text.setVisibility(View.VISIBLE);
		iv_user_icon.setVisibility(View.VISIBLE);
	}

	public void setCompanyHide() {
		company_text.setVisibility(View.GONE);
		iv_user_icon.setVisibility(View.GONE);
	}

	/**
	 * 标题栏 返回按钮的显示与否
	 */

	public void setBackShow() {
		back_img.setVisibility(View.VISIBLE);
	}

	public void seBackHide() {
		back_img.setVisibility(View.GONE);
	}

	public void setBack_imgShow() {
		back_img.setVisibility(View.VISIBLE);
	}

	public void setBack_imgHide() {
		back_img.setVisibility(View.GONE);
	}

	/**
	 * 标题栏 搜索的显示与否
	 */

	public void setSearchShow() {
		// The search icon lives inside right_deal, so both are toggled so the container doesn't
		// stay visible but empty.
		right_deal.setVisibility(View.VISIBLE);
		search_img.setVisibility(View.VISIBLE);
	}

	public void setSearchHide() {
		right_deal.setVisibility(View.GONE);
		search_img.setVisibility(View.GONE);
	}

	/**
	 * 标题栏 标题右侧图片的显示与否 , 以及操作
	 */

	public void setRightShow() {
		title_set.setVisibility(View.VISIBLE);
	}

	public void setRightShow(int resId) {
		// The image is set before the view is made visible, so the old image isn't shown first.
		title_set.setImageResource(resId);
		title_set.setVisibility(View.VISIBLE);
	}

	public void setRightHide() {
		title_set.setVisibility(View.GONE);
	}

	/**
	 * 标题栏 标题内容的显示与否 , 以及操作
	 */

	public void setTitleShow() {
		title_text.setVisibility(View.VISIBLE);
	}

	public void setTitleHide() {
		title_text.setVisibility(View.GONE);
	}

	/**
	 * 标题栏 右侧文字
	 */

	public void setRightTextHide() {
		right_text.setVisibility(View.GONE);
	}

	public void setRightTextShow() {
		right_text.setVisibility(View.VISIBLE);
	}

	protected void rightTextOnClick() {

	}

	/**
	 * 标题栏 返回文字
	 */

	public void setBack_textShow() {
		back_text.setVisibility(View.VISIBLE);
	}

	public void setBack_textHide() {
		back_text.setVisibility(View.GONE);
	}

	/**
	 * 标题栏 右侧图片
	 */

	public void setChat_setHide() {
		chat_set.setVisibility(View.GONE);
	}

	public void setChat_setShow() {
		chat_set.setVisibility(View.VISIBLE);
	}

	public void setChat_setShow(int resId) {
		chat_set.setImageResource(resId);
		chat_set.setVisibility(View.VISIBLE);
	}

	public void setChat_setReplace(int resId) {
		chat_set.setImageResource(resId);
	}

	protected void backTextOnClick() {

	}

	protected void titleSetOnClick() {

	}

	public Button getBtnTitleLeft() {
		return null;

	}

	public Button getBtnTitleRight() {
		return null;

	}

	public TextView getTxtTitle() {
		return null;
	}

	public TextView getTxtTitleNum() {
		return null;
	}

	public Button getBtnTitleSelect() {
		return null;
	}

	protected void titleBtnRight() {

	}

	protected void titleBtnLeft() {

	}

	protected void titleOnClick() {

	}

	protected void setChat_setOnClick() {

	}

	public View getViewTitle() {
		return null;

	}

	public ProgressBar getWaitBar() {
		return waitBar;
	}

	protected void titleBtnSelect() {

	}

	protected void titleBtnBack() {
		// The default back action just closes the page. Subclasses override it to add checks.
		finish();
	}

	public ProgressDialog getWaitDialog() {
		return waitDialog;
	}

	public void showToast(String msg) {
		// Uses the base context, so the toast doesn't depend on the activity's theme.
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public BaseApplication getShangwupanlvApplication() {
		return application;
	}

	protected void launch(Class<? extends Activity> clazz) {
		this.show(this, clazz, null);
	}

	protected void launch(Class<? extends Activity> clazz, Bundle bundle) {
		this.show(this, clazz, bundle);
	}

	public static final void show(Activity context, Class<? extends Activity> clazz) {
		show(context, clazz, null);
	}

	/**
	 * 跳转Activity(不带返回值)
	 * 
	 * @param context
	 * @param clazz
	 * @param extars
	 */
	public static final void show(Activity context, Class<? extends Activity> clazz, Bundle extars) {
		Intent intent = new Intent(context, clazz);
		// The target's canonical class name is always put under "id". A caller bundle with its own
		// "id" key is merged afterwards and overwrites it.
		intent.putExtra("id", clazz.getCanonicalName());
		if (extars != null) {
			intent.putExtras(extars);
		}
		context.startActivity(intent);
	}

	/**
	 * 跳转 Activity (不带返回值，带Context)
	 * 
	 * @param context
	 * @param clazz
	 * @param extars
	 */
	public static final void show(Context context, Class<? extends Activity> clazz, Bundle extars) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("id", clazz.getCanonicalName());
		if (extars != null) {
			intent.putExtras(extars);
		}
		context.startActivity(intent);
	}

	/**
	 * 跳转Activity(不带结果)
	 *
	 * @param context
	 * @param clazz
	 * @param extars
	 * @param isClearOthers
	 *            为 true 时加上 FLAG_ACTIVITY_NEW_TASK
	 */
	public static final void show(Activity context, Class<? extends Activity> clazz, Bundle extars,
			boolean isClearOthers) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("id", clazz.getCanonicalName());
		if (extars != null) {
			intent.putExtras(extars);
		}
		if (isClearOthers) {
			// Only FLAG_ACTIVITY_NEW_TASK is added. No clear-task flag is set, so activities
			// already in the stack are left in place.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 跳转Activtiy(带返回值)
	 * 
	 * @param context
	 * @param clazz
	 * @param extras
	 * @param requestCode
	 * @param isClearOthers
	 */
	public static final void showForResult(Activity context, Class<? extends Activity> clazz, Bundle extras,
			int requestCode, boolean isClearOthers) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("id", clazz.getCanonicalName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The result comes back through the calling activity's onActivityResult with this
		// requestCode.
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with JPushInterface.onResume in onResume, so the push SDK sees each page's pause
		// and resume.
		JPushInterface.onPause(BaseActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Checked after super.onStop, so a stop caused by moving to another page of this app
		// leaves the flag unset while the app is still in the foreground.
		if (!isAppOnForeground()) {
			// 切换到后台
			isInBackGround = true;
		}
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		// A null process list counts as not in the foreground, so the flag gets set.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		// Only a process named exactly like the package counts. A process with a suffixed name
		// doesn't make the app foreground even if it is visible.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(BaseActivity.this);
		// Because the flag is static, only the first activity resumed after returning from
		// background refreshes the stored login time, formatted from the current clock.
		if (isInBackGround) {
			isInBackGround = false;
			// 进行更新上次登录用户时间戳操作
			DataManager.getInstance(this).getSystemSettingManager()
					.setLoginDate(DateUtil2.dateFormatAll(new Date(System.currentTimeMillis())));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, mirroring the registration order in onCreate.
		// instanceNew is cleared whichever instance is being destroyed.
		application.removeActivity(this);
		instanceNew = null;
		super.onDestroy();

	}

	/**
	 * 标题栏点击事件
	 */
	class TitleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// initTitleWidget attaches no listener to title_text or company_text, so those cases
			// only run if a TitleClickListener is attached to them elsewhere.
			switch (v.getId()) {
			case R.id.back_img:
				titleBtnBack();
				break;
			case R.id.search_img:
				titleBtnSelect();
				break;
			case R.id.title_text:
				titleSetOnClick();
				break;
			case R.id.title_set:
				titleSetOnClick();
				break;
			case R.id.company_text:
				titleBtnLeft();
				break;
			case R.id.right_text:
				rightTextOnClick();
				break;
			case R.id.back_text:
				backTextOnClick();
				break;
			case R.id.chat_set:
				setChat_setOnClick();
				break;
			case R.id.iv_user_icon:
				// The avatar and the company name share the same hook, titleBtnLeft.
				titleBtnLeft();
				break;
			default:
				break;
			}
		}
	}

}
