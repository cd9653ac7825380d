/*
 * Opens a web page passed in by the launching intent, under a toolbar titled by the intent's title
 * extra. The url extra is loaded through WebBaseActivity.loadUrl only when it is non-null and
 * non-empty. A missing intent, missing extras or an empty url each show the same error toast and
 * load nothing.
 */
package com.qualerix.hrm.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.WebBaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppLog2;
import unnamed.StringUtil3;

public class VersionExplainActivity extends WebBaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;
    private String url = null;
    private String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_explain);
        toolBar = getCommonToolBar();
        toolBar.showLeftImageView();
        // This default title is replaced below once extras are read, and it remains only when the
        // intent carries no extras.
        toolBar.setTitle("版本更新");
        toolBar.setmListener(this);

        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                url = bundle.getString("url");
                title = bundle.getString("title");

                // A blank or missing title extra replaces the default with the fixed fallback
                // title.
                if (StringUtil3.isNotBlank(title)) {
                    toolBar.setTitle(title);
                } else {
                    toolBar.setTitle("电商宝");
                }

                // Only null and empty are rejected here, so a whitespace-only url is still logged
                // and loaded.
                if (url != null && !"".equals(url)) {
                    AppLog2.e(TAG,url);
                    loadUrl(url);
                } else {
                    Toast.makeText(VersionExplainActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(VersionExplainActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(VersionExplainActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onLeftImageListener() {
        // The transition is set before finish, giving the back animation from the left.
        overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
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
