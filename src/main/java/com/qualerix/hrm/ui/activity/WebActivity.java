/*
 * Shows a web page under the shared toolbar. onCreate reads the "url" and "title" extras from the
 * launching intent, sets the title and passes the URL to loadUrl from WebBaseActivity. If the
 * title is blank, a fixed default title is used instead. If the intent, its extras or the URL are
 * missing, a short error toast appears and nothing is loaded. The toolbar's left icon leads to
 * onBackPressed, which finishes with a slide-out animation, while the other toolbar callbacks do
 * nothing.
 */
package com.qualerix.hrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.WebBaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppLog2;
import unnamed.StringUtil3;

/**
 * H5交互页面
 */
public class WebActivity extends WebBaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;
    private String url = null;
    private String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_web);
        toolBar = getCommonToolBar();
        toolBar.showLeftImageView();
        // Registering this activity as the listener routes toolbar taps to the four on...Listener
        // methods below.
        toolBar.setmListener(this);
        /*obtain params  */
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                url = extras.getString("url");
                title = extras.getString("title");
                if (StringUtil3.isNotBlank(title)) {
                    toolBar.setTitle(title);
                } else {
                    toolBar.setTitle("示例应用");
                }
                // Only null and the empty string are rejected here, so a URL made only of spaces
                // still reaches loadUrl.
                if (url != null && !"".equals(url)) {
                    AppLog2.e(TAG, url);
                    loadUrl(url);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
    }

    @Override
    public boolean onLeftImageListener() {
        // Reuses onBackPressed so the toolbar back icon and the system back key close the page the
        // same way.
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
        return false;
    }
}
