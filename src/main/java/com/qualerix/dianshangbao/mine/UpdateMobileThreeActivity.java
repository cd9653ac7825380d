package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

import unnamed.ToastUtil2;

/**
 * Third step of changing the phone account, where the SMS code sent to the new number is entered.
 */
public class UpdateMobileThreeActivity extends BaseActivity {
    private UpdateMobileThreeActivity activity;
    private TextView messageTip, sendCodeButton;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile_three);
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
        setRightTextContent("完成");
        setRightTextShow();
        setBack_textShow();
        setBackTextContent("上一步");
    }

    @Override
    protected void rightTextOnClick() {
        // An empty code is rejected with a toast. No other check on the code is made here.
        String mobileCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(mobileCode)) {
            ToastUtil2.show("短信验证码不能为空");
        }
    }

    @Override
    protected void backTextOnClick() {
        // "Previous step" only finishes this screen, returning to whatever screen lies beneath.
        finish();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        messageTip = (TextView) findViewById(R.id.message_tip);
        codeInput = (EditText) findViewById(R.id.mobilecode);
        sendCodeButton = (TextView) findViewById(R.id.codesend);
        // The resend button is routed through ClickListener, which switches on the view id.
        sendCodeButton.setOnClickListener(new ClickListener());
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

    //自定义点击事件
    class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

}
