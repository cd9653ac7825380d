/*
 * Screen where a user enters a company name and their own name to create a company. onCreate
 * inflates the layout, binds the views, sets the toolbar title and back arrow, and shows the
 * agreement text. It then sets up watchers that switch the confirm button's background depending
 * on whether the inputs are filled. Tapping confirm sends the stored user id and phone, with the
 * trimmed inputs, to the create-company API. Code "0" then logs in with the stored phone and
 * password, and known error codes show a tip dialog.
 */
package com.qualerix.hrm;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.core.login.AiJuLogin;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogUtil2;
import unnamed.InputWatcherHelper;
import unnamed.LogUtils;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserApi2;

/**
 * hrm版本注册创建企业界面
 */
public class HRMRegisiterCompanyActivity extends BaseActivity implements CommonToolbarListener {

    /**
     * The generated ViewBinder fills these fields when ButterKnife.bind runs in onCreate. They are
     * null before that call.
     */
    @Bind(R.id.company_name)
    EditText companyName;
    @Bind(R.id.company_user_name)
    EditText companyUserName;
    @Bind(R.id.bind_phone_confirm_btn)
    TextView bindPhoneConfirmBtn;
    @Bind(R.id.text1)
    TextView text1;

    /**
     * Created in onCreate; the login after a successful registration uses a fresh AiJuLogin
     * instead.
     */
    AiJuLogin login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrmregisiter_company);
        // Must run after setContentView, so the ids exist in the inflated layout, and before the
        // setup calls below that use the bound views.
        ButterKnife.bind(this);

        login = new AiJuLogin(this);
        setupToolbar();
        showAgreementHint();
        initInputListeners();
        initInputWatchers();

    }

    void setupToolbar() {
        CommonToolBar toolBar = getCommonToolBar();
        toolBar.setTitle("注册");
        toolBar.showLeftImageView();
        toolBar.setmListener(this);
    }

    void showAgreementHint() {
        text1.setText("点击 \"注册\" 表示同意");
    }

    /**
     * Builds a watcher over both text fields, tied to the confirm button. It then sets a static
     * listener that reports whether they are filled; login_btn is the active background and
     * login_btn_nofocus the idle one.
     */
    void initInputListeners() {
        new InputWatcherHelper.Builder(bindPhoneConfirmBtn)
                .addAllEditText(companyName, companyUserName);
        InputWatcherHelper.setChangeListener(new InputWatcherHelper.ChangeListener() {
            @Override
            public void textChange(boolean filled) {
                if (filled) {
                    bindPhoneConfirmBtn.setBackgroundResource(R.mipmap.login_btn);
                } else {
                    bindPhoneConfirmBtn.setBackgroundResource(R.mipmap.login_btn_nofocus);
                }
            }
        });
    }


    @Override
    public boolean onLeftImageListener() {
        // The left image is the back arrow shown by setupToolbar, so tapping it closes this
        // screen.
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

    @OnClick({R.id.bind_phone_confirm_btn, R.id.text2})
    public void onClick(View view) {
        // text2 reaches this handler, but its case does nothing.
        switch (view.getId()) {
            case R.id.bind_phone_confirm_btn:
                createCompany();
                break;
            case R.id.text2:
                break;
        }
    }

    public void createCompany() {
        // user_id and user_phone come from shared preferences, so an earlier step must have stored
        // them; otherwise whatever SharedPrefUtils returns is sent. Inputs are trimmed, so
        // surrounding spaces are not sent.
        UserApi2.getIns().newCreateCompany(SharedPrefUtils.getString(this, "user_id"), companyUserName.getText().toString().trim(),
                companyName.getText().toString().trim(), SharedPrefUtils.getString(this, "user_phone"), new ResponseCallback<String>() {
                    @Override
                    public void successful(String url, String response) {
                        LogUtils.w("createCompany", response);
                        // A blank body is reported with the same text as a network error.
                        if (StringUtils.isBlank(response)) {
                            ToastUtil.show(getResources().getString(R.string.http_error_text));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Codes are compared as strings, so "007" must match exactly, and
                                // "7" would not. Any code not listed below gives no feedback. A
                                // missing "code" key throws a JSONException, which shows the
                                // network error text.
                                if (jsonObject.getString("code").equals("0")) {
                                    //注册成功后登录
                                    new AiJuLogin(HRMRegisiterCompanyActivity.this).login(SharedPrefUtils.getString(HRMRegisiterCompanyActivity.this, "user_phone"), SharedPrefUtils.getString(HRMRegisiterCompanyActivity.this, "user_password"));
                                } else if (jsonObject.getString("code").equals("20001")) {
                                    // Each known error code gets its own short tip dialog on this
                                    // screen.
                                    DialogUtil2.showShortTipDialog(HRMRegisiterCompanyActivity.this, 1, "此公司名已被使用,请重新输入公司名称");
                                } else if (jsonObject.getString("code").equals("20002")) {
                                    DialogUtil2.showShortTipDialog(HRMRegisiterCompanyActivity.this, 1, "创建公司失败");
                                } else if (jsonObject.getString("code").equals("20003")) {
                                    DialogUtil2.showShortTipDialog(HRMRegisiterCompanyActivity.this, 1, "获取用户信息失败");
                                } else if (jsonObject.getString("code").equals("007")) {
                                    DialogUtil2.showShortTipDialog(HRMRegisiterCompanyActivity.this, 1, "数据库异常");
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON also lands here and shows the
                                // network error text.
                                e.printStackTrace();
                                ToastUtil.show(getResources().getString(R.string.http_error_text));
                            }
                        }
                    }

                    @Override
                    public boolean fail(String url, String message) {
                        return false;
                    }
                }, String.class);
    }


    /**
     * 对输入的内容进行监听,输入不为空时确认按钮切换为可用背景
     */
    private void initInputWatchers() {
        new InputWatcherHelper.Builder(bindPhoneConfirmBtn)
                .addAllEditText(companyName, companyUserName);
        // The same button background switch as in initInputListeners: filled selects login_btn,
        // otherwise login_btn_nofocus.
        InputWatcherHelper.setChangeListener(new InputWatcherHelper.ChangeListener() {
            @Override
            public void textChange(boolean filled) {
                if (filled) {
                    bindPhoneConfirmBtn.setBackgroundResource(R.mipmap.login_btn);
                } else {
                    bindPhoneConfirmBtn.setBackgroundResource(R.mipmap.login_btn_nofocus);
                }
            }
        });

    }
}
