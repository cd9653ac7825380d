/*
 * Extends WebActivity to log a marker and load one fixed web page right after the inherited
 * onCreate has run.
 */
package com.qualerix.hrm.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import unnamed.AppLog2;

public class TestActivity extends WebActivity {
    private Handler handler = new Handler();
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog2.e("TestActivity", "TestActivity");
        loadUrl("http://web.example/bb/client_sp_opers/sau/61");
    }
}
