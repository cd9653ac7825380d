package com.qualerix.dianshangbao.oawork;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.qualerix.dianshangbao.oawork.adapter.ApprovalManageFragmentAdapter;
import com.qualerix.dianshangbao.oawork.fragment.ApprovalManageFragment;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.fragment.BaseFragment;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import java.util.ArrayList;
import java.util.List;

public class ApprovalManageActivity extends BaseActivity implements CommonToolbarListener {
    private com.qualerix.hrm.ui.widget.toolbar.CommonToolBar toolBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ApprovalManageFragmentAdapter adapter;

    private List<BaseFragment> fragments = new ArrayList<>();
    public static final String applyTypes[] = {"2", "3", "4"};
    public static final String tabTypes[] = {"1", "2", "3"};

    private String approvalType = applyTypes[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_manage);
        initToolBar();
        initTabs();
    }

    private void initToolBar() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.showLeftImageView();
        toolBar.replaceRightImageView(R.mipmap.store_add_icon);
        toolBar.showRightImageView();
    }

    private void initTabs() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            approvalType = getIntent().getExtras().getString("approval_type", applyTypes[0]);
        }
        if (approvalType.equals(applyTypes[0])) {
            toolBar.setTitle(getResources().getString(R.string.approval_leave_apply));
        } else if (approvalType.equals(applyTypes[1])) {
            toolBar.setTitle(getResources().getString(R.string.approval_expenses_apply));
        } else {
            toolBar.setTitle("申诉");
            toolBar.closeRightImageView();
        }
        for (int i = 0; i < tabTypes.length; i++) {
            fragments.add(ApprovalManageFragment.newInstance(approvalType, tabTypes[i]));
        }
        tabLayout = (TabLayout) findViewById(R.id.approval_tablayout);
        viewPager = (ViewPager) findViewById(R.id.approval_view_pager);
        adapter = new ApprovalManageFragmentAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        if (approvalType.equals(applyTypes[0])) {
            com.qualerix.dianshangbao.base.BaseActivity.showForResult(this, LeaveApplyActivity.class, null, 1, true);
        } else if (approvalType.equals(applyTypes[1])) {
            com.qualerix.dianshangbao.base.BaseActivity.showForResult(this, ExpensesApplyActivity.class, null, 1, true);
        } else {
            com.qualerix.dianshangbao.base.BaseActivity.showForResult(this, ApprovalManageActivity.class, null, 1, true);
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.hasExtra("result")) {
            String result = data.getStringExtra("result");
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {

                    }
                    break;
            }
        }
    }
}
