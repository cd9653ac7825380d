/*
 * Shows an about page in a WebView under a toolbar with a fixed title. onCreate builds the page
 * address with the app version as a query value and passes it to loadPage. loadPage configures the
 * WebView, loads the address through AppConfig.url and installs a client that keeps web links in
 * the view and hands other schemes to the system. The toolbar's left image and back both finish
 * with a slide-out animation; the right text opens MyVipServicesActivity.
 */
package com.qualerix.hrm.ui.activity;

import com.qualerix.dianshangbao.AppConfig;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.activity.vip.MyVipServicesActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppInfoUtils;

public class NewAboutUsActivity extends BaseActivity implements CommonToolbarListener {


    private CommonToolBar toolBar;

    private WebView webView;

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_about_us);

        toolBar = getCommonToolBar();

        toolBar.showLeftImageView();

        toolBar.setmListener(this);

        toolBar.setTitle("关于我们");

        // The installed version from AppInfoUtils is appended as the version query value.
        url = "http://portal.example/assert/about_us/index.html?version=" + AppInfoUtils.getVersion(this);

        loadPage(url);
    }

    protected void loadPage(String url) {

        // Looked up on each call, so loadPage only works after setContentView.
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Wide viewport together with overview mode fits the page to the screen width; zoom
        // controls and single-column layout are turned on as well.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.loadUrl(AppConfig.url(url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Web links are loaded in this same view and reported as not overridden.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }

                // Non-web schemes are handed to the system
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Without an app that can handle the link, the ActivityNotFoundException is only
                // logged; returning true still keeps the WebView from loading it.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

        });

    }

    @Override
    public boolean onLeftImageListener() {
        // onBackPressed already finishes with this transition, and the same transition is then
        // requested again here.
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
        startNewActivity(this, MyVipServicesActivity.class);
        overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
        return false;
    }

    @Override
    public void onBackPressed() {
        // If finish or the transition throws, the trace is logged and finish is called again.
        try {
            finish();
            overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
