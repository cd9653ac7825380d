/*
 * Shows one message's page in the inherited web screen. The launching extras supply message_url,
 * message_id and message_title, the keys MessageHomeActivity fills. A non-blank title goes to the
 * toolbar and a non-empty URL is passed to loadWebPage; a missing intent, missing extras or an
 * empty URL each produce the same error toast. The toolbar's left image and the back key both just
 * finish.
 */
package com.qualerix.hrm.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.WebBaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppLog2;
import unnamed.StringUtil3;

public class MessageWebActivity extends WebBaseActivity implements CommonToolbarListener {

    /**
     * Looked up from the layout in onCreate; loading itself goes through loadWebPage.
     */
    private WebView webView;
    private CommonToolBar toolBar;
    private int page = 1;
    private String messageId = null;
    private String messageUrl = null;
    private String messageTitle = null;

    /**
     * Both client instances are created together with the activity.
     */
    private MessageWebActivity.PageWebViewClient webViewClient = new MessageWebActivity.PageWebViewClient();

    private MessageWebActivity.ProgressChromeClient chromeClient = new MessageWebActivity.ProgressChromeClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_web);
        toolBar = getCommonToolBar();

        toolBar.showLeftImageView();

        toolBar.setmListener(this);

        webView = (WebView) findViewById(R.id.web);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                messageUrl = bundle.getString("message_url");
                messageId = bundle.getString("message_id");
                messageTitle = bundle.getString("message_title");

                // isNotBlank decides, so a null or blank title leaves the toolbar title as it was.
                if (StringUtil3.isNotBlank(messageTitle)) {
                    toolBar.setTitle(messageTitle);
                }

                // Only null and "" are rejected here; a whitespace-only URL is still passed on.
                if (messageUrl != null && !"".equals(messageUrl)) {
                    AppLog2.e(TAG, messageUrl);
                    loadWebPage(messageUrl);
                } else {
                    Toast.makeText(MessageWebActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MessageWebActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MessageWebActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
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
        return false;
    }

    /**
     * Each override only calls the superclass, so this client behaves like a plain WebViewClient.
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Progress updates are dropped by the empty onProgressChanged; the other callbacks keep the
     * default behaviour through super.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }


}
