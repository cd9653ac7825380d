/*
 * Shows a scanned web page and keeps browsing on that page's host inside the view, sending links
 * to other hosts to an outside app through ACTION_VIEW. The host is taken from the address
 * AppConfig.url builds out of the "url" extra, before the first load, and shouldOverrideUrlLoading
 * compares each link's host with it. Page start, progress and finish drive the progress bar, and a
 * non-empty page title replaces the title bar text. Back, from the title bar or the key, steps
 * back through the view's history before closing, and onDestroy detaches the bridge and destroys
 * the view.
 */
package com.qualerix.dianshangbao.chat;

import com.qualerix.dianshangbao.AppConfig;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

/**
 * Opens the web address read from a QR code ("url") in a WebView. The page can read the user's
 * visit / user id and report a scan login through JavaScriptObject ("android" in JavaScript);
 * links to other hosts leave for the browser, so only the scanned host reaches that bridge.
 */
public class ScanCodeActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /** Host of the scanned page; the only host whose pages load in this view. */
    private String scannedHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        baseInit();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void baseInit() {
        super.baseInit();
        initTitle();
        progressBar = (ProgressBar) findViewById(R.id.scan_progress);
        webView = (WebView) findViewById(R.id.scan_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The bridge object is named "android" to the page's JavaScript and is removed again in
        // onDestroy.
        webView.addJavascriptInterface(new JavaScriptObject(this), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the scanned page's own host stays here, where the bridge answers; a link
                // to any other host opens in the browser.
                if (TextUtils.equals(Uri.parse(url).getHost(), scannedHost)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // When no app handles the link, the exception is logged and the current
                        // page stays.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // True in both branches, so the view never loads a link by itself, only through
                // the loadUrl above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // An empty title keeps "扫一扫" or the last title shown.
                    setTitleContent(title);
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("url");
        if (!TextUtils.isEmpty(url)) {
            String page = AppConfig.url(url);
            // Set before loadUrl so that links followed during the first load are compared with
            // it; without a "url" extra nothing loads at all.
            scannedHost = Uri.parse(page).getHost();
            webView.loadUrl(page);
        }
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setRightTextHide();
        setTitleContent("扫一扫");
    }

    @Override
    protected void titleBtnBack() {
        // The null check covers calls after onDestroy has cleared webView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface("android");
            // The bridge is detached before destroy, and the field is cleared so both back
            // handlers fall through to finish or the default.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
