/*
 * Builds an attendance screen: an ExpandableListView backed by CompanyAttenceAdapter, wrapped in a
 * pull-to-refresh frame and a load-more container. initView wires the list, the refresh handler
 * and the load-more footer. It then posts an automatic refresh 100 ms later. Tapping a group
 * header does not expand or collapse it. The toolbar back arrow closes the screen.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.CompanyAttenceAdapter;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.weiget.CommonLoadMoreFooterViews;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class CompanyAttenceActivity extends BaseActivity implements View.OnClickListener, ToolbarListener {

    private ExpandableListView work_report_list;
    private PtrClassicFrameLayout message_attence_ptr_pull_refresh;
    private LoadMoreListViewContainer message_attence_list_view_container;
    private CompanyAttenceAdapter companyAttenceAdapter;
    private FrameLayout no_data_tip;

    private int pageSize = 25;
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_attence);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        CommonToolBars csTitlebar = getCommonToolBar();
        csTitlebar.setmListener(this);
        csTitlebar.setTitle("迟到明细");
        csTitlebar.showLeftImageView();
    }

    private void initView() {
        no_data_tip = (FrameLayout) findViewById(R.id.no_data_tip);

        // The empty-state view starts hidden.
        no_data_tip.setVisibility(View.GONE);

        work_report_list = (ExpandableListView) findViewById(R.id.daily_list_view);
        // Passing null removes the default expand/collapse arrow drawn on group rows.
        work_report_list.setGroupIndicator(null);

        // Returning true consumes the group click, so ExpandableListView never toggles a group
        // from a header tap.
        work_report_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        try {
            // Build.VERSION.SDK is a string and is parsed before comparing. A parse failure is
            // caught and only skips the call. On API 9 and later, overscroll effects are turned
            // off for the list.
            if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
                work_report_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        message_attence_ptr_pull_refresh = (PtrClassicFrameLayout) findViewById(R.id.message_attence_ptr_pull_refresh);
        message_attence_list_view_container = (LoadMoreListViewContainer) findViewById(R.id.message_attence_list_view_container);


        // REFRESH mode enables only the pull-down refresh gesture on this frame.
        message_attence_ptr_pull_refresh.setMode(PtrFrameLayout.Mode.REFRESH);
        // The frame keys its stored "last updated" time to this activity.
        message_attence_ptr_pull_refresh.setLastUpdateTimeRelateObject(this);
        message_attence_ptr_pull_refresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed when the list has no children, or when its first row is
                // visible and its top is not above the top padding. With padding 8 and the first
                // child's top at 8, refresh is allowed; after scrolling that top goes below 8, and
                // it is refused.
                boolean canRefresh = work_report_list.getChildCount() <= 0 || (work_report_list.getFirstVisiblePosition() <= 0 && work_report_list.getChildAt(0).getTop() >= work_report_list.getPaddingTop());
                return canRefresh;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
            }
        });

        // Looks up the same container id that was already fetched above.
        message_attence_list_view_container = (LoadMoreListViewContainer) findViewById(R.id.message_attence_list_view_container);
        // One footer view serves as both the load-more view and its UI handler. It starts hidden.
        CommonLoadMoreFooterViews loadMoreFooterViews = new CommonLoadMoreFooterViews(this);
        loadMoreFooterViews.setVisibility(View.GONE);
        message_attence_list_view_container.setLoadMoreView(loadMoreFooterViews);
        message_attence_list_view_container.setLoadMoreUIHandler(loadMoreFooterViews);
        // Auto load-more fires when the user scrolls to the bottom, instead of waiting for a tap.
        message_attence_list_view_container.setAutoLoadMore(true);
        message_attence_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

            }
        });

        // The adapter gets the list view itself, as well as the context.
        companyAttenceAdapter = new CompanyAttenceAdapter(this, work_report_list);
        work_report_list.setAdapter(companyAttenceAdapter);

        // autoRefresh is posted rather than called directly, so it runs at least 100 ms after
        // onCreate returns.
        message_attence_ptr_pull_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                message_attence_ptr_pull_refresh.autoRefresh();
            }
        }, 100);

    }


    @Override
    public void onClick(View view) {
        // Of the compared ids, only no_sign_out_li does anything: it opens
        // AttenceStatisticsActivity.
        if (view.getId() == R.id.no_sign_li) {

        } else if (view.getId() == R.id.no_sign_out_li) {
            startActivity(new Intent(this, AttenceStatisticsActivity.class));
        } else if (view.getId() == R.id.late_text_li) {

        } else if (view.getId() == R.id.leaveearly_li) {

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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
