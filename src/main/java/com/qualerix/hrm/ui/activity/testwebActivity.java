/*
 * Test screen that loads a fixed member-centre page with sample user_id and visit_id values and a
 * current-time parameter, then shows the stored user's name in a toast. The WebViewClient keeps
 * links that start with http inside the WebView and hands other schemes to an external app through
 * ACTION_VIEW. Every resource request is logged and then left to default handling.
 */
package com.qualerix.hrm.ui.activity;

import com.qualerix.dianshangbao.AppConfig;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import unnamed.AppLog;
import unnamed.ToastUtil;

public class testwebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testweb);
        webView = (WebView) findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        // The time parameter gives each load a different query string.
        webView.loadUrl(AppConfig.url("http://203.0.113.2/dsb/assert/vip_m/vip_center.html?user_id=10001&visit_id=20001&time="+System.currentTimeMillis()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL whose prefix is not http (a prefix https also matches) is sent to
                // another app, for example a tel: link. If no app can open it, only the URL is
                // logged.
                if(!url.startsWith("http")&&!url.startsWith("https")){
                    //传递给其他程序
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLog.warn("url",url);
                    }
                    // Returning true in both branches tells the WebView that this method has dealt
                    // with the navigation itself.
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                AppLog.warn("url",url);
                return super.shouldInterceptRequest(view, url);

            }
        });


        // If no user is stored, a fixed toast text appears instead of a name.
        User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        if(user!=null){
            ToastUtil.show(user.getName());
        }else {
            ToastUtil.show("sdds");
        }


    }



}
