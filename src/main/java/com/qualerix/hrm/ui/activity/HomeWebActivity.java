/*
 * Shows a web page for a URL passed in the "url" extra, loaded through WebBaseActivity.loadUrl.
 * The toolbar gets the seed_zhi_alpha background and a cancel icon on the left. Both that icon and
 * the back key finish the screen with the slide-from-left animation.
 */
package com.qualerix.hrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.WebBaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppLog;

public class HomeWebActivity extends WebBaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;
    private int mode = 1;
    private String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        toolBar = getCommonToolBar();
        toolBar.setNaviBg(getResources().getColor(R.color.seed_zhi_alpha));
        toolBar.replaceLeftImageView(R.mipmap.time_pick_cancel);
        toolBar.showLeftImageView();
        // Registered so taps on the replaced left icon reach onLeftImageListener below.
        toolBar.setmListener(this);

        Intent webIntent = getIntent();
        // A missing intent, missing extras, or a null or empty url each show the same
        // http_orther_error_text toast and leave the page unloaded; the screen stays open.
        if (webIntent != null) {
            Bundle bundle = webIntent.getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
                if (url != null && !"".equals(url)) {
                    AppLog.e(TAG, url);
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
        // Does not call super, so the default back handling is replaced and the key closes the
        // screen the same way as the toolbar's left icon.
        overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
        finish();
    }

    @Override
    public boolean onLeftImageListener() {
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
