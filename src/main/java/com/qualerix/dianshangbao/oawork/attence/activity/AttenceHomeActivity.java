/*
 * Shows the attendance home screen: a ticking clock, the current location, today's sign-in and
 * sign-out records, and one button that signs in or out depending on the loaded rule. onCreate
 * starts location updates, a one-second timer that moves the field currentTime forward, and two
 * separate requests, one for the rule and one for today's history; either may arrive first. A
 * button press checks location, rule, distance, work day and rule time in that order, then either
 * posts a record or opens AttenceWriteReasonActivity under request code 100. onActivityResult
 * receives the reason and posts the record with it.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.net.RequestCallback;
import com.qualerix.dianshangbao.oawork.attence.bean.AttenceHistoryModel;
import com.qualerix.dianshangbao.oawork.attence.bean.AttenceModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.dialog.ConfirmDialog;
import com.qualerix.hrm.ui.widget.dialog.TipDialog;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.AttenceService;
import unnamed.DebugLogUtil;
import unnamed.DialogUtil;
import unnamed.DateUtil;
import unnamed.LogFileUtil;
import unnamed.SpannableUtil;
import unnamed.StringUtil;
import unnamed.ToastHelper;

/**
 * 考勤首页
 */
public class AttenceHomeActivity extends BaseActivity implements LocationServiceImpl.LocationListening, CommonToolbarListener {
	/**
	 * Created in onCreate and started in onStart; it delivers fixes through
	 * getLocationDataListening.
	 */
	public LocationService locationService;

	private CommonToolBar toolBar;

	/**
	 * The four sign-in views and the four sign-out views below start hidden, apart from the "not
	 * signed in" text; refreshHistoryViews shows them once history arrives.
	 */
	private ImageView signInStateIv;
	private TextView signInTimeTv;
	private TextView signInNormalTimeTv;
	private TextView signInPlaceTv;

	private ImageView signOutStateIv;
	private TextView signOutTimeTv;
	private TextView signOutNormalTimeTv;
	private TextView signOutPlaceTv;

	private TextView dateTv;
	private TextView timeTv;
	private TextView placeTv;
	private TextView attenceTv;
	private RelativeLayout attenceLayout;
	private LinearLayout contentLayout;

	/**
	 * The last accepted address, sent with every sign-in and sign-out request.
	 */
	private String addressStr = "";
	/**
	 * Stays null until the first accepted location fix; while it is null, onSignInClick and
	 * onSignOutClick stop with a toast.
	 */
	private LatLng currentLatLng = null;
	private Timer timer;
	private TimerTask timerTask;
	private String remark = "";

	/**
	 * Null until the rule request returns code 200; after a successful sign-in or sign-out, its
	 * flags are also changed locally.
	 */
	private AttenceModel attenceModel = null;
	private AttenceHistoryModel signInHistory = null; // 签到历史
	private AttenceHistoryModel signOutHistory = null; // 签退历史

	/**
	 * Value 0 means the rule is not loaded, and refreshButtonState leaves the button unchanged in
	 * that case.
	 */
	private int signState = 0; // 签到按钮所在的状态 1:签到 2：签退 3：签到、签退完成
	/**
	 * A local clock in milliseconds, seeded from the system clock and raised by 1000 on each timer
	 * tick; it is the timestamp sent with records and the time used for the work-day, late and
	 * early checks.
	 */
	private long currentTime = 0;
	/**
	 * Set on any non-blank rule response, so the click handler can tell "still loading" apart from
	 * "attendance not enabled".
	 */
	private boolean hasRuleLoaded = false;
	private boolean hasLocationPermission = false; // 是否有定位权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attence_home);

		// 定位
		locationService = new LocationServiceImpl();
		locationService.initLocationClient(this);
		LocationServiceImpl.setOnLocationListening(this);

		// Must be set before initViews, because initViews calls updateTimeView, which formats this
		// value.
		currentTime = System.currentTimeMillis();

		initViews();
		startTimer();
		// The rule and history requests run at the same time; loadAttenceRule refreshes the
		// history views only if history is already present, and loadAttenceHistory always
		// refreshes them, so the screen is right in either order.
		loadAttenceRule();

		loadAttenceHistory();
	}

	private void initViews() {
		toolBar = getCommonToolBar();
		toolBar.setmListener(this);
		toolBar.setTitle("考勤");
		toolBar.showLeftImageView();

		toolBar.setrightTitle("设置");
		toolBar.showRightTextView();

		// 签到
		signInStateIv = (ImageView) findViewById(R.id.attence_sign_in_state_tv);
		signInTimeTv = (TextView) findViewById(R.id.attence_sign_in_time_tv);
		signInNormalTimeTv = (TextView) findViewById(R.id.attence_sign_in_normal_time_tv);
		signInPlaceTv = (TextView) findViewById(R.id.attence_sign_in_pleace_tv);
		// 签退
		signOutStateIv = (ImageView) findViewById(R.id.attence_sign_out_state_tv);
		signOutTimeTv = (TextView) findViewById(R.id.attence_sign_out_time_tv);
		signOutNormalTimeTv = (TextView) findViewById(R.id.attence_sign_out_normal_time_tv);
		signOutPlaceTv = (TextView) findViewById(R.id.attence_sign_out_pleace_tv);
		// 今天考勤时间
		dateTv = (TextView) findViewById(R.id.attence_date_tv);
		timeTv = (TextView) findViewById(R.id.attence_time_tv);
		placeTv = (TextView) findViewById(R.id.attence_place_tv);
		attenceTv = (TextView) findViewById(R.id.attence_attence_tv);
		attenceLayout = (RelativeLayout) findViewById(R.id.attence_layout);
		contentLayout = (LinearLayout) findViewById(R.id.attence_content_layout);

		// These defaults match the "not signed in" branch of refreshHistoryViews until real
		// history arrives.
		contentLayout.setVisibility(View.VISIBLE);
		signInTimeTv.setText("您还没有签到");
		signInTimeTv.setVisibility(View.VISIBLE);
		signInPlaceTv.setVisibility(View.INVISIBLE);
		signInStateIv.setVisibility(View.INVISIBLE);
		signInNormalTimeTv.setVisibility(View.INVISIBLE);
		signOutTimeTv.setVisibility(View.INVISIBLE);
		signOutPlaceTv.setVisibility(View.INVISIBLE);
		signOutStateIv.setVisibility(View.INVISIBLE);
		signOutNormalTimeTv.setVisibility(View.INVISIBLE);

		attenceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is recomputed from attenceModel at click time, so it reflects local
				// updates made after a sign-in or sign-out succeeds.
				signState = getSignState(attenceModel);
				// State 3 means both records exist, so a press does nothing.
				if (signState == 3) {
					return;
				} else if (signState == 1) {
					onSignInClick();
				} else if (signState == 2) {
					onSignOutClick();
				} else {
					// State 0 means attenceModel is null: either the rule has not arrived yet, or
					// a response came back without a usable code 200 body.
					if (!hasRuleLoaded) {
						getTipDialog().show("错误提示", "未获取到考勤规则，请稍后", "确定");
					} else {
						getTipDialog().show("错误提示", "管理员没有开启你的考勤，请联系管理员开启", "确定");
					}
				}
			}
		});

		placeTv.setText("定位中...");
		updateTimeView();
		requestPermissions();
	}

	/**
	 * 申请权限
	 */
	private void requestPermissions() {
		// Only the granted or denied callback sets hasLocationPermission; location updates are
		// started in onStart either way.
		setPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BaseActivity.PermissionCallback() {
			@Override
			public void permissionDenied() {
				hasLocationPermission = false;
				showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
			}

			@Override
			public void permissionGranted() {
				hasLocationPermission = true;
			}
		});
	}


	/**
	 * 加载考勤规则和状态
	 */
	private void loadAttenceRule() {
		// Any non-blank reply sets hasRuleLoaded, even one whose code is neither 204 nor 200 or
		// whose JSON fails to parse; a blank reply leaves it false.
		User user = DataManager.getInstance(this).getUser();
		AttenceService.getIns().getAttenceSign(user.getVisit_id(), user.getUser_id(), new RequestCallback<String>() {
			@Override
			public boolean fail(String errorCode, String errorMsg) {
				return false;
			}

			@Override
			public void successful(String errorCode, String response) {
				LogFileUtil.w("rule", response);
				if (StringUtil.isBlank(response)) {
					ToastHelper.show("获取数据失败，请检查网络连接");
				} else {
					hasRuleLoaded = true;
					DebugLogUtil.e("json:", response);
					try {
						JSONObject object = new JSONObject(response);
						// getString throws if "code" is missing; the catch below then shows the
						// network error toast.
						if (object.getString("code").equals("204")) {
							// 204:没有开启考勤规则
							getTipDialog().show("错误提示", "管理员没有开启你的考勤，请联系管理员开启", "确定");
						} else if (object.getString("code").equals("200")) {
							Gson gson = new Gson();
							// If "data" is absent, optJSONObject returns null and toString throws;
							// the catch block handles that case as a network error.
							attenceModel = gson.fromJson(object.optJSONObject("data").toString(),
									new TypeToken<AttenceModel>() {
									}.getType());

							// The button's look comes from the isSignIn and isSignOut flags in the
							// parsed model.
							refreshButtonState();
							if (signInHistory != null) {
								refreshHistoryViews();
							}

							// Dividing into two cases here has no visible effect, because
							// initViews already made the content visible.
							if (attenceModel != null && attenceModel.getRuleDetail() != null) {
								contentLayout.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastHelper.show("网络异常");
					}
				}
			}
		}, String.class);
	}

	/**
	 * 加载当天的签到、签退记录
	 */
	private void loadAttenceHistory() {
		User user = DataManager.getInstance(this).getUser();
		AttenceService.getIns().getAttenceHistory(user.getVisit_id(), user.getUser_id(), new RequestCallback<String>() {
			@Override
			public boolean fail(String errorCode, String errorMsg) {
				// Closes any waiting dialog on every outcome; this method does not open one
				// itself.
				DialogUtil.closeWaittingDialog();
				return false;
			}

			@Override
			public void successful(String errorCode, String response) {
				DialogUtil.closeWaittingDialog();
				if (StringUtil.isBlank(response)) {
					ToastHelper.show("获取今日考勤记录失败，请检查网络连接");
				} else {
					DebugLogUtil.e("json:", response);
					try {
						JSONObject object = new JSONObject(response);
						// For 204, signInHistory and signOutHistory keep their current values and
						// no view is refreshed.
						if (object.getString("code").equals("204")) {
							// 204:没有开启考勤
						} else if (object.getString("code").equals("200")) {
							JSONObject dataObject = object.optJSONObject("data");
							// Each part is parsed only when present, so a missing "in" or "out"
							// keeps the earlier value, which may be null.
							if (dataObject.optJSONObject("in") != null) {
								Gson gson = new Gson();
								signInHistory = gson.fromJson(dataObject.optJSONObject("in").toString(),
										new TypeToken<AttenceHistoryModel>() {
										}.getType());
							}

							if (dataObject.optJSONObject("out") != null) {
								Gson gson = new Gson();
								signOutHistory = gson.fromJson(dataObject.optJSONObject("out").toString(),
										new TypeToken<AttenceHistoryModel>() {
										}.getType());
							}

							refreshHistoryViews();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastHelper.show("网络异常");
					}
				}

			}
		}, String.class);
	}

	/**
	 * 刷新签到、签退的视图显示
	 */
	private void refreshHistoryViews() {
		// When no sign-in record exists, the sign-out views are hidden as well, even if a sign-out
		// record was loaded.
		if (signInHistory == null) {
			signInTimeTv.setText("您还没有签到");
			signInTimeTv.setVisibility(View.VISIBLE);
			signInPlaceTv.setVisibility(View.INVISIBLE);
			signInStateIv.setVisibility(View.INVISIBLE);
			signInNormalTimeTv.setVisibility(View.INVISIBLE);
			signOutTimeTv.setVisibility(View.INVISIBLE);
			signOutPlaceTv.setVisibility(View.INVISIBLE);
			signOutStateIv.setVisibility(View.INVISIBLE);
			signOutNormalTimeTv.setVisibility(View.INVISIBLE);
		} else {
			if (signInHistory != null) {
				try {
					// 将字符串转换成时间
					Date date = DateUtil.stringFormatDateWithPattern(signInHistory.getGmtcreate(), "yyyy-MM-dd HH:mm:ss");
					signInTimeTv.setText("签到" + "  " + DateUtil.dateFormatHHmmss(date));
				} catch (ParseException e) {
					e.printStackTrace();
					signInTimeTv.setText("签到  " + signInHistory.getGmtcreate());
				}
				signInTimeTv.setVisibility(View.VISIBLE);
				signInPlaceTv.setText(signInHistory.getPosition());
				signInPlaceTv.setVisibility(View.VISIBLE);
				setSignStatusIcon(signInHistory.getSign_status(), signInStateIv);
				// Shows the rule time in brackets beside the actual time.
				signInNormalTimeTv.setText("(" + signInHistory.getSign_in_time() + ")");
				signInNormalTimeTv.setVisibility(View.VISIBLE);
			}

			if (signOutHistory != null) {
				try {
					// 将字符串转换成时间
					Date date = DateUtil.stringFormatDateWithPattern(signOutHistory.getGmtcreate(), "yyyy-MM-dd HH:mm:ss");
					signOutTimeTv.setText("签退" + "  " + DateUtil.dateFormatHHmmss(date));
				} catch (ParseException e) {
					e.printStackTrace();
					signOutTimeTv.setText("签退  " + signOutHistory.getGmtcreate());
				}
				signOutTimeTv.setVisibility(View.VISIBLE);
				signOutPlaceTv.setText(signOutHistory.getPosition());
				signOutPlaceTv.setVisibility(View.VISIBLE);
				setSignStatusIcon(signOutHistory.getSign_status(), signOutStateIv);
				signOutNormalTimeTv.setText("(" + signOutHistory.getSign_out_time() + ")");
				signOutNormalTimeTv.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * 状态图标
	 *
	 * @param status
	 * @param view
	 */
	private void setSignStatusIcon(String status, ImageView view) {
		// Codes "1" to "4" each select an icon; any other value, including null or blank, hides
		// the view.
		if (StringUtil.isNotBlank(status) && status.equals("1")) {
			view.setImageResource(R.mipmap.attence_sign_enabled);
			view.setVisibility(View.VISIBLE);
		} else if (StringUtil.isNotBlank(status) && status.equals("2")) {
			view.setImageResource(R.mipmap.attence_sign_in_later);
			view.setVisibility(View.VISIBLE);
		} else if (StringUtil.isNotBlank(status) && status.equals("3")) {
			view.setImageResource(R.mipmap.attence_sign_out_earlier);
			view.setVisibility(View.VISIBLE);
		} else if (StringUtil.isNotBlank(status) && status.equals("4")) {
			view.setImageResource(R.mipmap.attence_sign_in_apply_work);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setImageResource(R.mipmap.attence_sign_enabled);
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新按钮状态显示
	 */
	private void refreshButtonState() {
		// Case 3 uses the enabled background with the sign-out label, so a finished day still
		// shows the last action.
		signState = getSignState(attenceModel);
		switch (signState) {
		case 3: // 签到完成状态
			attenceLayout.setBackgroundResource(R.mipmap.attence_sign_enabled_layout_bg);
			timeTv.setTextColor(getResources().getColor(R.color.color_829fef));
			attenceTv.setBackgroundResource(R.drawable.attence_sign_enabled_shape);
			attenceTv.setText(getResources().getString(R.string.attence_comfirm_sign_out));
			break;
		case 2: // 签退状态
			attenceLayout.setBackgroundResource(R.mipmap.attence_sign_out_layout_bg);
			timeTv.setTextColor(getResources().getColor(R.color.color_829fef));
			attenceTv.setBackgroundResource(R.drawable.attence_sign_out_shape);
			attenceTv.setText(getResources().getString(R.string.attence_comfirm_sign_out));
			break;
		case 1: // 签到状态
			attenceLayout.setBackgroundResource(R.mipmap.attence_sign_in_layout_bg);
			timeTv.setTextColor(getResources().getColor(R.color.color_ffb231));
			attenceTv.setBackgroundResource(R.drawable.attence_sign_in_shape);
			attenceTv.setText(getResources().getString(R.string.attence_comfirm_sign_in));
			break;
		}
	}

	/**
	 * 签到
	 */
	private void onSignInClick() {
		// The checks run in order: location, rule, distance, work day, then lateness; isInRange
		// and isWorkDay read the rule detail, so they must come after hasRule.
		if (currentLatLng == null) {
			ToastHelper.show("未获取到位置");
			return;
		}
		if (!hasRule()) {
			getTipDialog().show("错误提示", "管理员没有开启你的考勤，请联系管理员开启", "确定");
			return;
		}
		if (!isInRange()) {
			getTipDialog().show("签到失败", "你的位置偏离签到地点，请到指定地点签到", "确定");
			return;
		}
		// On a non-work day a reason is required whatever the time; type 3 is posted back as a
		// sign-in by onActivityResult.
		if (!isWorkDay()) {
			// 非工作日
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			bundle.putLong("time", currentTime);
			showForResult(this, AttenceWriteReasonActivity.class, bundle, 100, false);
			return;
		}


		// Only hour and minute are compared; if the rule time fails to parse, parseTime has
		// already shown the toast and nothing further happens.
		Date date = parseTime(attenceModel.getRuleDetail().getSign_in_time(), "签到时间规则错误，请联系管理员");
		if (date != null) {
			// Late sign-in, for example at 09:01 against a 09:00 rule, opens the reason screen
			// with type 1; at 09:00:45 it signs in directly, because seconds are ignored.
			if (isAfterTime(date)) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				// The late path sends the system time in the "time" extra, while the non-work-day
				// path sends currentTime.
				bundle.putLong("time", System.currentTimeMillis());
				showForResult(this, AttenceWriteReasonActivity.class, bundle, 100, false);
			} else {
				signIn("");
			}
		}
	}

	/**
	 * 签到
	 */
	private void signIn(String content) {
		// A blank or null reason is sent as an empty string.
		String remarkStr = StringUtil.isNotBlank(content) ? content : "";
		User user = DataManager.getInstance(this).getUser();
		String position_offset = attenceModel.getRuleDetail().getPosition_offset();
		String id = attenceModel.getRuleDetail().getId();
		String lat = String.valueOf(currentLatLng.latitude);
		String lng = String.valueOf(currentLatLng.longitude);

		// The record's timestamp comes from the screen clock, which onActivityResult may have
		// reset to the system time just before this call.
		String time = DateUtil.dateFormatAll(new Date(currentTime));
		DialogUtil.showWaittingDialog(this);
		AttenceService.getIns().signInAttence(user.getVisit_id(), user.getUser_id(), addressStr, lat, lng, position_offset, id,
				time, remarkStr, new RequestCallback<String>() {
					@Override
					public boolean fail(String errorCode, String errorMsg) {
						DialogUtil.closeWaittingDialog();
						return false;
					}

					@Override
					public void successful(String errorCode, String response) {
						if (StringUtil.isBlank(response)) {
							ToastHelper.show("签到失败，请检查网络连接");
							DialogUtil.closeWaittingDialog();
						} else {
							DebugLogUtil.e("json:", response);
							try {
								JSONObject object = new JSONObject(response);
								// A 412 reply is treated as a position error only when its message
								// is "2"; a 412 with any other message falls through to the
								// generic failure toast.
								if (object.getString("code").equals("412")
										&& StringUtil.isNotBlank(object.optString("message"))
										&& object.optString("message").equals("2")) {
									// 签到失败，位置偏差
									DialogUtil.closeWaittingDialog();
									getTipDialog().show("签到失败", "你的位置偏离签到地点，请到指定地点签到", "确定");
								} else if (object.getString("code").equals("201")) {
									DialogUtil.closeWaittingDialog();
									showSignDialog(true);
									// The local flag moves the button to state 2 without fetching
									// the rule again; the history reload then fills in the record
									// from the server.
									attenceModel.setSignIn(true);
									refreshButtonState();
									loadAttenceHistory();
								} else {
									DialogUtil.closeWaittingDialog();
									ToastHelper.show("签到失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								DialogUtil.closeWaittingDialog();
								ToastHelper.show("网络异常");
							}

						}

					}
				}, String.class);

	}

	@Override
	public void getLocationDataListening(String address, LatLng latLng) {
		// Replies whose address is the string "null null null" are ignored, keeping the previous
		// address and coordinates.
		if (!"null null null".equals(address)) {
			placeTv.setText(address);
			currentLatLng = latLng;
			addressStr = address;
		}
	}

	/**
	 * 签到成功的弹框显示
	 */
	private void showSignDialog(boolean isSignIn) {
		// A new dialog is built on each call; the flag picks the sign-in or sign-out wording and
		// colours.
		final Dialog dialog = new Dialog(this, R.style.craete_company_dialog_style);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_attence_sign_success, null);
		TextView title = (TextView) view.findViewById(R.id.attene_sign_title);
		TextView content = (TextView) view.findViewById(R.id.attene_sign_content);
		ImageView bg = (ImageView) view.findViewById(R.id.attence_sign_bg);
		RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.attence_sign_success_content_layout);
		LinearLayout signSuccessLayout = (LinearLayout) view.findViewById(R.id.attence_sign_success_layout);

		if (isSignIn) {
			title.setBackgroundResource(R.drawable.white_f8f8f8_bg_top_small_corner_layout);
			title.setText("签到成功");
			content.setText("新的一天开始，加油~");
			bg.setImageResource(R.mipmap.sign_in_dialog_bg);
			content.setTextColor(getResources().getColor(R.color.color_040404));

			contentLayout.setBackgroundColor(getResources().getColor(R.color.ec_white));
			signSuccessLayout.setBackgroundResource(R.drawable.white_bg_bottom_small_corner_layout);
		} else {
			title.setBackgroundResource(R.drawable.white_bg_top_small_corner_layout);
			title.setText("签退成功");
			content.setText("工作结束，愉快下班嘞~");
			bg.setImageResource(R.mipmap.sign_out_dialog_bg);
			content.setTextColor(getResources().getColor(R.color.ec_white));

			contentLayout.setBackgroundColor(getResources().getColor(R.color.color_829fef));
			signSuccessLayout.setBackgroundResource(R.drawable.blue_bg_bottom_corner_small_corner_layout);
		}

		Button confirmBtn = (Button) view.findViewById(R.id.attence_sign_success_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setWindowAnimations(R.style.pullToAnimation);
		dialog.show();

	}

	/**
	 * 判断当前时间是否在某一时间后
	 *
	 * @param date
	 * @return true：在date之后
	 */
	private boolean isAfterTime(Date date) {
		Calendar dateCaldendar = Calendar.getInstance();
		Calendar specialCalendar = Calendar.getInstance();
		dateCaldendar.setTime(new Date(currentTime));
		int dateHour = dateCaldendar.get(Calendar.HOUR_OF_DAY);
		int dateMinute = dateCaldendar.get(Calendar.MINUTE);
		int dateMillisecond = dateCaldendar.get(Calendar.MILLISECOND);

		specialCalendar.setTime(date);
		int specialHour = specialCalendar.get(Calendar.HOUR_OF_DAY);
		int specialMinute = specialCalendar.get(Calendar.MINUTE);
		int specialMillisecond = specialCalendar.get(Calendar.MILLISECOND);

		// 相同情况的处理，时间和分钟都一样，秒这时不比较
		return dateHour >= specialHour && (dateHour != specialHour || dateMinute > specialMinute);
	}

	/**
	 * 判断当前时间是否在某一时间前
	 *
	 * @param date
	 * @return true:在date时间之前
	 */
	private boolean isBeforeTime(Date date) {
		Calendar dateCaldendar = Calendar.getInstance();
		Calendar specialCalendar = Calendar.getInstance();
		dateCaldendar.setTime(new Date(currentTime));
		int dateHour = dateCaldendar.get(Calendar.HOUR_OF_DAY);
		int dateMinute = dateCaldendar.get(Calendar.MINUTE);
		int dateMillisecond = dateCaldendar.get(Calendar.MILLISECOND);

		specialCalendar.setTime(date);
		int specialHour = specialCalendar.get(Calendar.HOUR_OF_DAY);
		int specialMinute = specialCalendar.get(Calendar.MINUTE);
		int specialMillisecond = specialCalendar.get(Calendar.MILLISECOND);

		return dateHour <= specialHour && (dateHour != specialHour || dateMinute < specialMinute);
	}

	/**
	 * 计时器
	 */
	private void startTimer() {
		timer = new Timer();
		timerTask = createTimerTask();
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * A new task is built for each Timer, because a TimerTask can be scheduled only once.
	 */
	private TimerTask createTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on a background thread; posting to the UI thread keeps every
				// change to currentTime and every view update on one thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The clock moves by a fixed step rather than re-reading the system time,
						// so it drifts by whatever delay the timer and UI thread add.
						currentTime += 1000;
						updateTimeView();
					}
				});
			}
		};
	}

	/**
	 * 更新时间显示
	 */
	private void updateTimeView() {
		String timeStr = DateUtil.dateFormatHHmmss(new Date(currentTime));
		timeTv.setText(SpannableUtil.getSizeSpannable(timeStr, 12));
		DebugLogUtil.e("time:", timeStr);

		// The date line uses the device's default locale for the weekday name from "EEE".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 EEE");
		dateTv.setText(sdf.format(new Date(currentTime)));
	}

	/**
	 * 签退
	 */
	private void onSignOutClick() {
		if (currentLatLng == null) {
			ToastHelper.show("未获取到位置");
			return;
		}
		if (!hasRule()) {
			getTipDialog().show("错误提示", "管理员没有开启你的考勤，请联系管理员开启", "确定");
			return;
		}
		if (!isInRange()) {
			getTipDialog().show("签退失败", "你的位置偏离签退地点，请到达指定地点签退", "确定");
			return;
		}
		if (isWorkDay()) {
			Date date = parseTime(attenceModel.getRuleDetail().getSign_out_time(), "签到时间规则错误，请联系管理员");
			if (date == null) {
				return;
			}
			// An early sign-out, for example at 17:30 against an 18:00 rule, asks for confirmation
			// first, then opens the reason screen with type 2; cancelling does nothing.
			if (isBeforeTime(date)) {

				final ConfirmDialog confirmDialog = getConfirmDialog();
				confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void cancelListener() {
						confirmDialog.dismiss();
					}

					@Override
					public void confirmListener() {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 2);
						bundle.putLong("time", currentTime);
						showForResult(AttenceHomeActivity.this, AttenceWriteReasonActivity.class, bundle, 100, false);
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show("早退提醒", "还没有到下班时间，现在是早退时间，确定签退吗？");
				return;
			}
		}
		signOut("");

	}

	/**
	 * 签退
	 */
	private void signOut(String content) {
		// Builds the same request fields as signIn, from the rule detail, the last location and
		// the screen clock.
		String remarkStr = StringUtil.isNotBlank(content) ? content : "";
		User user = DataManager.getInstance(this).getUser();
		String position_offset = attenceModel.getRuleDetail().getPosition_offset();
		String id = attenceModel.getRuleDetail().getId();
		String lat = String.valueOf(currentLatLng.latitude);
		String lng = String.valueOf(currentLatLng.longitude);
		String time = DateUtil.dateFormatAll(new Date(currentTime));
		DialogUtil.showWaittingDialog(this);
		AttenceService.getIns().signOutAttence(user.getVisit_id(), user.getUser_id(), addressStr, lat, lng, position_offset, id,
				time, remarkStr, new RequestCallback<String>() {
					@Override
					public boolean fail(String errorCode, String errorMsg) {
						DialogUtil.closeWaittingDialog();
						return false;
					}

					@Override
					public void successful(String errorCode, String response) {
						if (StringUtil.isBlank(response)) {
							ToastHelper.show("签到失败，请检查网络连接");
							DialogUtil.closeWaittingDialog();
						} else {
							DebugLogUtil.e("json:", response);
							try {
								JSONObject object = new JSONObject(response);
								// Unlike signIn, any 412 reply is shown as a position error,
								// whatever its message.
								if (object.getString("code").equals("412")) {
									// 签退失败，位置偏差
									DialogUtil.closeWaittingDialog();
									getTipDialog().show("签到失败", "你的位置偏离签到地点，请到指定地点签到", "确定");
								} else if (object.getString("code").equals("201")) {
									DialogUtil.closeWaittingDialog();
									showSignDialog(false);
									// Both flags are set, so getSignState returns 3 and the button
									// stops acting.
									attenceModel.setSignIn(true);
									attenceModel.setSignOut(true);
									refreshButtonState();
									loadAttenceHistory();
								} else {
									DialogUtil.closeWaittingDialog();
									ToastHelper.show("签退失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								DialogUtil.closeWaittingDialog();
								ToastHelper.show("网络异常");
							}

						}

					}
				}, String.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is used for all three reason-screen launches; a cancelled screen with
		// no data, or a blank reason, posts nothing.
		if (requestCode == 100 && data != null) {
			String result = data.getStringExtra("result");
			long writeTime = data.getLongExtra("time", 0);
			long currentTime = System.currentTimeMillis();
			// Type 3 is not 2, so it takes the sign-in branch below, as does a missing type, which
			// defaults to 1.
			int type = data.getIntExtra("type", 1);// 1:签到 2：签退 3:签到但非工作日
			if (StringUtil.isNotBlank(result)) {
				// The local currentTime shadows the field. When the reason screen was open longer
				// than 5 minutes, the field is set to the system time. For example, with a time
				// extra of 10:00:00 and a clock of 10:07:00, the field becomes 10:07:00 before the
				// record is sent.
				if (DateUtil.getMinutes(currentTime - writeTime) > 5) {
					// 如果待时间超过五分钟，则时间做调整
					if (type == 2) {
						this.currentTime = currentTime; // 补时间
						signOut(result);
					} else {
						this.currentTime = currentTime;
						signIn(result);
					}
				} else {
					if (type == 2) {
						signOut(result);
					} else {
						signIn(result);
					}
				}
			}
		}
	}

	/**
	 * 判断是否有考勤规则
	 *
	 * @return
	 */
	private boolean hasRule() {
		return attenceModel != null && attenceModel.getRuleDetail() != null;
	}

	/**
	 * 判断是否在当前签到范围
	 *
	 * @return
	 */
	private boolean isInRange() {
		// Position_lat, position_lon and position_offset must be numeric strings; parseDouble and
		// valueOf throw otherwise. The distance test itself is done by
		// LocationActivity.getIsInRange.
		return LocationActivity.getIsInRange(new LatLng(Double.parseDouble(attenceModel.getRuleDetail()
						.getPosition_lat()), Double.parseDouble(attenceModel.getRuleDetail().getPosition_lon())), currentLatLng,
				Integer.valueOf(attenceModel.getRuleDetail().getPosition_offset()));

	}

	/**
	 * 判断当前是否是工作日
	 *
	 * @return true:是工作日
	 */
	private boolean isWorkDay() {
		// DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday; after subtracting 1, Sunday is 0
		// and Saturday is 6.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(currentTime));
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得今天是星期几
		dayOfWeek = dayOfWeek - 1; // 0为星期日，6为星期六

		// A substring test on the rule's week_day string: for example, "1,2,3,4,5" on a Wednesday
		// (3) gives true and on a Saturday (6) gives false; a blank string makes every day a
		// non-work day.
		return StringUtil.isNotBlank(attenceModel.getRuleDetail().getWeek_day())
				&& attenceModel.getRuleDetail().getWeek_day().contains(String.valueOf(dayOfWeek));
	}

	/**
	 * 获取签到按钮的状态
	 *
	 * @param model
	 * @return
	 */
	private int getSignState(AttenceModel model) {
		// The states follow the sign-in flag first: if isSignIn is false the result is 1 whatever
		// isSignOut says; otherwise it is 2 or 3 depending on isSignOut.
		if (model == null) {
			// 规划未加载
			return 0;
		} else if (!model.isSignIn()) {
			// 未签到
			return 1;
		} else if (model.isSignIn() && !model.isSignOut()) {
			// 已签到，但未签退
			return 2;
		} else {
			// 签到、签退完成
			return 3;
		}
	}

	/**
	 * 将时间转化为HH:mm
	 *
	 * @param time
	 * @return
	 */
	private Date parseTime(String time, String errorMsg) {
		Date date = null;
		try {
			date = DateUtil.stringFormatDateWithPattern(time, "HH:mm");
			if (date == null) {
				ToastHelper.show(errorMsg);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			ToastHelper.show(errorMsg);
		}
		return date;
	}

	/**
	 * Each call makes a new dialog instance, so several tips can stack if shown one after another.
	 */
	private TipDialog getTipDialog() {
		return new TipDialog(this);
	}

	private ConfirmDialog getConfirmDialog() {
		return new ConfirmDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		// The clock restarts from the system time, because it stopped advancing while the timer
		// was cancelled in onStop.
		currentTime = System.currentTimeMillis();
		updateTimeView();

		// A new Timer is needed here because onStop cancelled the old one, and a cancelled Timer
		// cannot schedule again.
		timer = new Timer();
		timerTask = createTimerTask();
		timer.schedule(timerTask, 1000, 1000);

		// Only the rule is reloaded on restart; the history shown is the last one fetched.
		loadAttenceRule();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Called on every start; the client is stopped only in onDestroy, so it keeps running
		// while the screen is stopped.
		locationService.startLocationClient();
	}

	@Override
	protected void onStop() {
		// Stops the ticking while the screen is not visible; onRestart builds a replacement.
		timer.cancel();
		timer.purge();
		timer = null;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		locationService.stopLocationClient();
	}

	@Override
	public boolean onLeftImageListener() {
		finish();
		return false;
	}

	@Override
	public boolean onLeftTextListener() {
		return false;
	}

	@Override
	public boolean onRightImageListener() {
		return false;
	}

	@Override
	public boolean onRightTextListener() {
		// The right text is set to "设置" in initViews, and pressing it opens
		// AttenceSettingActivity.
		startNewActivity(this, AttenceSettingActivity.class);
		return false;
	}
}
