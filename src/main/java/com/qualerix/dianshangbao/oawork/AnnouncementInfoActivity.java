package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

public class AnnouncementInfoActivity extends BaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;
    private TextView contentView;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_info);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        content = bundle.getString("content");

        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("公告详情");
        toolBar.showLeftImageView();

        contentView = (TextView) findViewById(R.id.content);
        contentView.setText(content);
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
