/*
 * Hosts three approval-list pages in a tab layout, picking leave or expense list fragments from
 * the "approval_type" intent extra, which defaults to "2". onCreate must call loadFragments before
 * initViews, because the adapter is built from the fragment array and the toolbar title depends on
 * approvalType. The toolbar's right icon opens the matching application screen for a result. A
 * RESULT_OK return makes loadFragments run again.
 */
package com.qualerix.dianshangbao.oawork.approval.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.qualerix.dianshangbao.oawork.ExpensesApplyActivity;
import com.qualerix.dianshangbao.oawork.LeaveApplyActivity;
import com.qualerix.dianshangbao.oawork.approval.adapter.ApprovalFragmentAdapter;
import com.qualerix.dianshangbao.oawork.approval.fragment.ExpensesApplyApprovalFragment;
import com.qualerix.dianshangbao.oawork.approval.fragment.LeaveApplyApprovalFragment;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.fragment.BaseFragment;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

public class ApprovalCommonHomeActivity extends BaseActivity implements CommonToolbarListener {


    private CommonToolBar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by loadFragments with list types "1", "2" and "3" in tab order; initViews hands this
     * same array object to the pager adapter.
     */
    private BaseFragment[] fragments = new BaseFragment[3];

    private ApprovalFragmentAdapter pagerAdapter;

    private String approvalType = "2";// 审批类型 2：请假，其余：费用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_common_home);

        // Must come first: initViews reads approvalType for the title and passes this array to the
        // adapter.
        loadFragments();
        initViews();
    }

    private void loadFragments() {
        // Without extras the field keeps its "2" initializer; with extras but no such key,
        // getString's default also gives "2".
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bun = getIntent().getExtras();
            approvalType = bun.getString("approval_type", "2");
        }

        // Exact string match: "2" picks the leave fragments and any other value picks the expense
        // ones. The same value becomes each fragment's flow type.
        if (approvalType.equals("2")) {
            fragments[0] = LeaveApplyApprovalFragment.newInstance(approvalType, "1");
            fragments[1] = LeaveApplyApprovalFragment.newInstance(approvalType, "2");
            fragments[2] = LeaveApplyApprovalFragment.newInstance(approvalType, "3");
        } else {
            fragments[0] = ExpensesApplyApprovalFragment.newInstance(approvalType, "1");
            fragments[1] = ExpensesApplyApprovalFragment.newInstance(approvalType, "2");
            fragments[2] = ExpensesApplyApprovalFragment.newInstance(approvalType, "3");
        }
    }

    private void initViews() {
        toolbar = getCommonToolBar();
        // Routes toolbar clicks to the on...Listener methods below.
        toolbar.setmListener(this);
        toolbar.showLeftImageView();
        toolbar.replaceRightImageView(R.mipmap.store_add_icon);// 右上角申请按钮
        toolbar.showRightImageView();

        // 设置标题
        if (approvalType.equals("2")) {
            toolbar.setTitle(getResources().getString(R.string.approval_leave_apply));
        } else {
            toolbar.setTitle(getResources().getString(R.string.approval_expenses_apply));
        }

        tabLayout = (TabLayout) findViewById(R.id.approval_tablayout);
        viewPager = (ViewPager) findViewById(R.id.approval_view_pager);
        // The adapter keeps this array itself, so the entries loadFragments writes later are the
        // ones getItem returns.
        pagerAdapter = new ApprovalFragmentAdapter(getSupportFragmentManager(), ApprovalCommonHomeActivity.this, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Tabs take their labels from the adapter's page titles and stay in step with pager
        // swipes; MODE_FIXED spreads the three tabs across the width.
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
        if (approvalType.equals("2")) {
            // Request code 1 is what onActivityResult receives back; the screen opened matches the
            // list kind shown.
            com.qualerix.dianshangbao.base.BaseActivity.showForResult(this, LeaveApplyActivity.class, null, 1, true);
        } else {  // 弹出报销申请界面
            com.qualerix.dianshangbao.base.BaseActivity.showForResult(this, ExpensesApplyActivity.class, null, 1, true);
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

        String result = data != null ? data.getStringExtra("result") : null;
        // Only RESULT_OK reacts; a cancel or any other result code leaves the pages as they are.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Re-reads approvalType from the intent and writes new fragment instances into the
                // array the adapter shares.
                loadFragments();
                switch (requestCode) {

                    case 1:
                        break;
                }

                break;

        }
    }
}
