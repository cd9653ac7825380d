package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

public class AnnouncementSettingActivity extends BaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_setting);
        initView();
    }

    private void initView() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("设置");
        toolBar.showLeftImageView();
    }

    @Override
    public boolean onLeftImageListener() {
        onBackPressed();
        return true;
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
