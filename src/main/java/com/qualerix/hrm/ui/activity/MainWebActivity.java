/*
 * Shows a web page whose address comes in the launching intent's extras under "url". onCreate sets
 * the layout and passes a non-empty address to the inherited loadWebPage. A missing intent,
 * missing extras, or a null or empty address each show the same short error toast instead, and no
 * page is loaded. Back finishes the screen with a slide-out animation.
 */
package com.qualerix.hrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.WebBaseActivity;

import unnamed.AppLog2;

public class MainWebActivity extends WebBaseActivity {

    /**
     * Stays null until onCreate finds an extras bundle, then holds whatever was stored under
     * "url", which may still be null.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
                if (url != null && !"".equals(url)) {
                    AppLog2.e(TAG, url);
                    loadWebPage(url);
                } else {
                    Toast.makeText(MainWebActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainWebActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MainWebActivity.this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
        finish();
    }

}
