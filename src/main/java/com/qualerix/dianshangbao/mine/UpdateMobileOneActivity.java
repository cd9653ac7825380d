/*
 * First step of changing the phone account: the user enters the account password, which is kept in
 * the static password field. Steps two and three read that field when they request SMS codes.
 * Pressing the right-hand next text with an empty field shows a toast and stays on the screen;
 * otherwise it opens step two.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

import unnamed.ToastUtil2;

public class UpdateMobileOneActivity extends BaseActivity {
    private UpdateMobileOneActivity activity;
    /**
     * Static, so it outlives this activity and is shared with UpdateMobileTwoActivity and
     * UpdateMobileThreeActivity; it keeps the last saved value until step one saves again.
     */
    public static String password = "";
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile_one);
        baseInit();

    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;

        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBack_imgHide();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("更换手机账号");
        setRightTextContent("下一步");
        setRightTextShow();
        setBack_textShow();
        setBackTextContent("取消");
    }

    @Override
    protected void rightTextOnClick() {
        String pass = passwordInput.getText().toString();
        if (TextUtils.isEmpty(pass)) {
            ToastUtil2.show("密码不能为空");
        } else {
            // Saved before step two opens, because step two reads it when its own next text is
            // pressed.
            password = pass;
            show(activity, UpdateMobileTwoActivity.class, null);
        }
    }

    @Override
    protected void backTextOnClick() {
        finish();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        passwordInput = (EditText) findViewById(R.id.password);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
