/*
 * Starts a login through AiJuLogin with the phone number and password kept in SharedPrefUtils; no
 * layout is set.
 */
package com.qualerix.hrm.ui.activity;

import android.os.Bundle;

import com.qualerix.hrm.core.login.AiJuLogin;
import com.qualerix.hrm.ui.activity.base.BaseActivity;

import unnamed.SharedPrefUtils;

public class MiddleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getIntent() != null) {
            // The phone falls back to "" when not stored; the password is read with the
            // two-argument getString.
            new AiJuLogin(this).login(SharedPrefUtils.getString(this, "user_phone", ""), SharedPrefUtils.getString(this, "user_password"));
        }

    }
}
