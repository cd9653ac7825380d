/*
 * Shows the join-company entry screen. onCreate inflates the layout, binds the views, sets up the
 * toolbar and version label, and then checks the company status, which can redirect to
 * ApplyStatuActivity and close this screen. The two company buttons share one onClick that opens
 * the find or create screen by view id. The toolbar's left icon closes the activity.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppInfoUtils;

public class JoinCompanyActivity extends BaseActivity implements CommonToolbarListener {
    @Bind(R.id.versionText)
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_company);
        // Binding must follow setContentView because it looks up views in the inflated layout, and
        // initView relies on versionText being set here.
        ButterKnife.bind(this);
        initView();
        checkCompanyStatus();

    }

    void initView() {
        CommonToolBar toolBar = getCommonToolBar();
        setCommListener(this);
        toolBar.showLeftImageView();
        toolBar.setTitle("加入公司");
        // If reading the version fails, only a stack trace is printed and the label keeps its
        // layout text.
        try {
            versionText.setText(AppInfoUtils.getVersion(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void checkCompanyStatus() {
        String companyStatu = "10011";
        // companyStatu is always "10011", so the first case runs and the screen stays; only the
        // "10012" branch would redirect and close.
        switch (companyStatu) {
            case "10011":

                break;
            case "10012":
                jumpToActivity(ApplyStatuActivity.class);
                finish();
                break;

        }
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

    @OnClick({R.id.findCompany, R.id.createCompany})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findCompany:
                jumpToActivity(FIndCompanyActivity.class);
                break;
            case R.id.createCompany:
                jumpToActivity(CreateCompanyActivity.class);
                break;
        }
    }
}
