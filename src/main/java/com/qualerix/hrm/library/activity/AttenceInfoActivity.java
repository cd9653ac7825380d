/*
 * Shows the attendance statistics screen as a toolbar over a tabbed pager of fragments. The
 * signed-in user is read in initbar() and must be loaded before initView(), because initView()
 * checks whether that user is an admin. Admins get two pages, a team attendance page followed by
 * their own attendance page, with a visible tab strip. Other users get only their own page, and
 * the tab strip stays hidden. The toolbar's back image closes the activity through the
 * ToolbarListener callbacks.
 */
package com.qualerix.hrm.library.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.AttenceFragmentAdapter;
import com.qualerix.hrm.library.activity.fragment.AttenceFragment;
import com.qualerix.hrm.library.activity.fragment.MyAttenceFragment;
import com.qualerix.hrm.library.weiget.ParentViewPager;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.ArrayList;
import java.util.List;

public class AttenceInfoActivity extends BaseActivity implements View.OnClickListener, ToolbarListener {
    private TabLayout tabLayout;
    private ParentViewPager mViewPager;
    private AttenceFragmentAdapter attenceFragmentAdapter;
    /**
     * Page list handed to the adapter, in pager order: the admin page first if present, then the
     * personal page.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private User user;
    private int type = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_info);

        initbar();
        initView();
    }

    private void initbar() {
        // Cached here so initView() can branch on isAdmin(); initView() runs after this method in
        // onCreate().
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        CommonToolBars toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("考勤统计");
        toolBar.showLeftImageView();
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.approval_tablayout);
        //设置tab的监听时间
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager = (ParentViewPager) findViewById(R.id.approval_view_pager);
        // Hidden by default so that a single-page pager shows no tabs; only the admin branch below
        // makes it visible again.
        tabLayout.setVisibility(View.GONE);
        // For an admin the list ends up as [AttenceFragment, MyAttenceFragment]; otherwise it is
        // just [MyAttenceFragment].
        if (user.isAdmin()) {
            AttenceFragment fragmentTemp = AttenceFragment.newInstance("1");
            fragments.add(fragmentTemp);
            //当前人是否为管理员进行布局设置
            tabLayout.setVisibility(View.VISIBLE);

        }
        MyAttenceFragment myAttenceFragment = MyAttenceFragment.newInstance("1");
        fragments.add(myAttenceFragment);

        attenceFragmentAdapter = new AttenceFragmentAdapter(getSupportFragmentManager(), this,
                fragments);
        mViewPager.setAdapter(attenceFragmentAdapter);

        // Links tabs to the pager's pages, so there is one tab per fragment in the list. It must
        // run after setAdapter() so the tabs are built from the adapter.
        tabLayout.setupWithViewPager(mViewPager);
        // Fixed mode shares the width among the tabs instead of scrolling them.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLeftImageListener() {
        // Back arrow in the toolbar closes this screen.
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
