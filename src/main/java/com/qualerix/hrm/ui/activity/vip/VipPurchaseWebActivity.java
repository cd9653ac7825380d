/*
 * Shows either the VIP purchase page or the VIP center page in a WebView and passes in-page
 * payment links to PayTask. onCreate picks the page from the stored user's VIP flag and adds
 * user_id, visit_id and the current time as query parameters. It then sets up the toolbar and
 * loads the page through AppConfig.url. The WebViewClient sends non-http links to the system, runs
 * a PayTask payment on a worker thread for links that carry order info, and loads any other link
 * in place. The toolbar's right text opens MyVipServicesActivity; back and the left arrow finish
 * with a slide-out animation.
 */
package com.qualerix.hrm.ui.activity.vip;

import com.qualerix.dianshangbao.AppConfig;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import unnamed.StringUtil3;

/**
 * 网页形式升级购买vip
 */
public class VipPurchaseWebActivity extends BaseActivity implements CommonToolbarListener {
	private CommonToolBar toolBar;
	private TimerThread pollThread;
	private Handler handler;
	private boolean requestActive = true;
	private WebView webView;
	private String currentUrl = "";
	private String returnUrl = null;
	private String vipCenterUrl = "http://oa.portal.example/dsb/assert/vip_m/vip_center.html";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_web);
		toolBar = getCommonToolBar();

		toolBar.showLeftImageView();

		toolBar.setmListener(this);
		User user = DataManager.getInstance(this).getUser();
		// A flag that passes StringUtil3.isNotBlank and is not "0" selects the center page. A flag
		// of "0", or one failing that check, selects the purchase page without the orders link.
		if (StringUtil3.isNotBlank(user.getUser_vip()) && !user.getUser_vip().equals("0")) {
			// vip用户
			currentUrl = "http://oa.portal.example/dsb/assert/vip_m/vip_center.html?user_id=" + user.getUser_id() + "&visit_id=" + user.getVisit_id() + "&time=" + System.currentTimeMillis();
			setupToolBar();
			loadWebPage(currentUrl);
		
		} else {
			// The millisecond timestamp makes each opened URL differ from the previous one.
			currentUrl = "http://oa.portal.example/dsb/assert/vip_m/index.html?user_id=" + user.getUser_id() + "&visit_id=" + user.getVisit_id() + "&time=" + System.currentTimeMillis();
			setupToolBar();
			// Non-VIP users get the same title, but the orders text that setupToolBar just showed
			// is hidden again.
			toolBar.closeRightTextView();
			loadWebPage(currentUrl);    //加载页面，
		}

	}

	/**
	 * 初始化toolBar
	 */
	private void setupToolBar() {
		toolBar.setrightTitle("我的订单");
		toolBar.showRightTextView();
		toolBar.setTitle("会员特权");
	}

	public void onBackPressed() {
		try {
			// Clearing the flag lets a running TimerThread leave its loop after its current
			// one-second sleep.
			if (pollThread != null) {
				pollThread.setContinueRequest(false);
			}
			requestActive = false;
			finish();
			overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * 加载页面
	 *
	 * @param url
	 */
	protected void loadWebPage(String url) {
		// The WebView is looked up on each call, and settings are applied before the page is
		// loaded.
		webView = (WebView) findViewById(R.id.webView);
		final WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);// 显示放大缩小按钮
		ws.setSupportZoom(true);// 支持缩放
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// AppConfig.url is applied to the address before loading. The client below is attached
		// after this call.
		webView.loadUrl(AppConfig.url(url));
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(final WebView view, String	url) {

				// A URL not starting with "http", such as a custom app scheme, is handed to the
				// system via ACTION_VIEW. The "http" prefix also matches "https".
				if (!url.startsWith("http") && !url.startsWith("https")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);

				} else {
					final PayTask task = new PayTask(VipPurchaseWebActivity.this);
					// 调用fetchOrderInfoFromH5PayUrl获取orderInfo

					final String orderInfo	= task.fetchOrderInfoFromH5PayUrl(url);

					if (!TextUtils.isEmpty(orderInfo)) {
						// The WebView steps back off the payment page. h5Pay then runs on a new
						// thread, so the call to it does not hold up the UI thread.
						webView.goBack();
						System.out.println("paytask:::::" + url);

						new Thread(new Runnable() {
							@Override
							public void run() {
								// payTask为PayTask对象
								System.out.println("payTask:::"	+ orderInfo);
								final H5PayResultModel result = task.h5Pay(orderInfo, true);

								// Only a non-empty return URL is loaded, and it goes through
								// runOnUiThread because the WebView is driven from the UI thread.
								if (!TextUtils.isEmpty(result.getReturnUrl())) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {

										view.loadUrl(result.getReturnUrl());

										}

									});
								}
							}
						}).start();
					} else {
						// 普通链接
						view.loadUrl(url);
					}

				}

				// Returning true for every URL means the WebView never navigates by itself; the
				// branches above decide what gets loaded.
				return true;
			}

			public WebResourceResponse shouldInterceptRequest(WebView view,	String url) {
				// Non-http resources launch an intent. Returning null lets the WebView fetch the
				// request as usual.
				if (!url.startsWith("http") && !url.startsWith("https")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return null;
				} else {
					return super.shouldInterceptRequest(view, url);

				}

			}
		});
	}


	@Override
	public boolean onLeftImageListener() {
		// onBackPressed already finishes with this animation, and the transition is applied again
		// here.
		onBackPressed();
		overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
		return false;
	}

	@Override
	public boolean onRightImageListener() {
		return false;
	}

	@Override
	public boolean onLeftTextListener() {
		return false;
	}

	@Override
	public boolean onRightTextListener() {
		if (pollThread != null) {
			pollThread.setContinueRequest(false);
		}
		requestActive = false;
		// This activity stays on the back stack, so leaving the orders list returns to the web
		// page.
		startNewActivity(VipPurchaseWebActivity.this, MyVipServicesActivity.class);
		overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
		return false;
	}


	/**
	 * While continueRequest is true, sends a message with what = 1 to the activity's handler once
	 * a second. The flag starts false, so run returns at once unless setContinueRequest(true) is
	 * called first.
	 */
	private class TimerThread extends Thread {
		private boolean continueRequest;
		VipPurchaseWebActivity activity;

		public void run() {
			while (continueRequest) {

				try {
					Thread.sleep(1000L);

					Message message = new Message();
					message.what = 1;
					activity.handler.sendMessage(message);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			}
		}

		public void setContinueRequest(boolean continueRequest) {
			this.continueRequest = continueRequest;
		}
	}
}
