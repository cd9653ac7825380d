package com.qualerix.hrm.ui.activity.base;

import com.qualerix.dianshangbao.AppConfig;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualerix.hrm.R;

/**
 * Base of the screens that show one web page in the layout's R.id.web WebView: http(s) links stay
 * in the view, other schemes (tel:, alipays:, ...) are handed to the system.
 */
public abstract class WebBaseActivity extends BaseActivity {

    protected final String TAG = getClass().getSimpleName();

    private WebView baseWebView;

    /**
     * Sets up the page's WebView (scripts, zoom, fit to width) and loads the url.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void loadWebPage(String url) {
        WebView webView = getWebView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        webView.loadUrl(AppConfig.url(url));
    }

    /**
     * Loads the url in the page's WebView, setting the view up on first use.
     */
    protected void loadUrl(String url) {
        if (baseWebView == null) {
            loadWebPage(url);
        } else {
            baseWebView.loadUrl(AppConfig.url(url));
        }
    }

    protected WebView getWebView() {
        if (baseWebView == null) {
            baseWebView = (WebView) findViewById(R.id.web);
        }
        return baseWebView;
    }

    @Override
    protected void onDestroy() {
        if (baseWebView != null) {
            baseWebView.stopLoading();
            baseWebView.destroy();
            baseWebView = null;
        }
        super.onDestroy();
    }
}
