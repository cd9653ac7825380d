package com.qualerix.dianshangbao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.WebBaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

/**
 * Shows a web page (the "url" extra) under a toolbar titled with the "title" extra. While it is
 * open, jumpType / openType / entryType (one value under the names the chat screens read) tell how
 * it was entered: 1 from a chat link (closing a chat just returns here), 2 as an entry of its own
 * (closing a chat returns to the main screen and closes this page); 0 when no page is open.
 */
public class WebViewActivity extends WebBaseActivity implements CommonToolbarListener {

    public static int jumpType = 0;
    public static int openType = 0;
    public static int entryType = 0;

    private static WebViewActivity current;
    private static final List<WebViewActivity> openPages = new ArrayList<WebViewActivity>();

    /**
     * Opens url from a chat link (entry type 1).
     */
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Closes the open page, if any.
     */
    public static void finishActivity() {
        if (current != null) {
            current.finish();
        }
    }

    private static void setEntryType(int type) {
        jumpType = type;
        openType = type;
        entryType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        current = this;
        openPages.add(this);
        setEntryType(getIntent().getIntExtra("type", 1));

        CommonToolBar toolBar = getCommonToolBar();
        toolBar.showLeftImageView();
        toolBar.setmListener(this);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            toolBar.setTitle(title);
        }

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.contains("://")) {
                url = "http://" + url;
            }
            loadWebPage(url);
        }
    }

    /**
     * Back goes back in the page's history first, then closes the page.
     */
    @Override
    public void onBackPressed() {
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        openPages.remove(this);
        if (current == this) {
            current = openPages.isEmpty() ? null : openPages.get(openPages.size() - 1);
            setEntryType(current == null ? 0 : current.getIntent().getIntExtra("type", 1));
        }
        super.onDestroy();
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
}
