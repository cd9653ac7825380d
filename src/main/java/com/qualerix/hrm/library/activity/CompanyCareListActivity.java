/*
 * Requests the care list page by page through HeartCarePresenter and renders each answer in
 * getCompanyCareList. Three paths call loadData: the first load in initView, pull-to-refresh
 * (which first resets page to 1), and the recycler's load-more. The shared page field decides
 * whether an answer replaces the list (page 1) or is appended to it. page is advanced only after a
 * non-empty answer, so an empty or failed load-more asks for the same page again next time.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.CompanyCareListAdapter;
import com.qualerix.hrm.library.activity.view.ICompanyCareListView;
import com.qualerix.hrm.library.bean.CompanyCareDetailBean;
import com.qualerix.hrm.library.bean.CompanyCareListBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.LoadMoreRecyclerView;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.LoadingDialogHelper;
import unnamed.ScreenUtil;
import unnamed.SpaceItemDecoration;

/**
 * Paged list of the company care entries, with pull-to-refresh and load-more. Tapping an entry
 * marks it read in the list and opens CompanyCareDetailActivity with its id.
 */
public class CompanyCareListActivity extends BaseActivity implements ICompanyCareListView, ToolbarListener {

    private HeartCarePresenter heartCarePresenter;
    private User user;

    private SwipeRefreshLayout id_swiperefreshlayout;
    private LoadMoreRecyclerView order_recyclerview;
    private FrameLayout no_data_tip;
    private CompanyCareListAdapter companyCareListAdapter;

    /**
     * Next page to request. It starts at 1, goes up only when a non-empty page arrives, and is
     * reset to 1 on pull-to-refresh.
     */
    private int page = 1, pageSize = 10;
    /**
     * No filter is applied to the company care list.
     */
    private static final int SEND_ALL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_care_list);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars bar = getCommonToolBar();
        bar.setmListener(this);
        bar.setTitle("公司关怀");
        bar.showLeftImageView();
    }

    private void initView() {
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        heartCarePresenter = new HeartCarePresenter(this);
        no_data_tip = (FrameLayout) findViewById(R.id.no_data_tip);

        id_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout);
        id_swiperefreshlayout.setColorSchemeResources(R.color.main_blue_dark_resh, R.color.main_blue_dark_resh);
        id_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden right away. Load-more is switched back on, and page
                // is reset to 1 so that the answer replaces the list instead of being appended.
                id_swiperefreshlayout.setRefreshing(false);
                order_recyclerview.setAutoLoadMoreEnable(true);
                page = 1;
                loadData();
            }
        });
        order_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.order_recyclerview);
        order_recyclerview.setHasFixedSize(true);
        order_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        order_recyclerview.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(10.0f)));
        order_recyclerview.setItemAnimator(new DefaultItemAnimator());
        companyCareListAdapter = new CompanyCareListAdapter(this);
        companyCareListAdapter.setOnItemClickListener(new CompanyCareListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CompanyCareDetailBean bean = companyCareListAdapter.data.get(position);
                if (bean != null) {
                    // The detail request reads the entry on the server, so the unread mark is
                    // cleared here without waiting for a reload.
                    bean.setIsRead(1);
                    // Both the adapter and the recycler are notified, as in every other place in
                    // this class where the list data changes.
                    companyCareListAdapter.notifyDataSetChanged();
                    order_recyclerview.setAdapterNotify();
                    Intent intent = new Intent(CompanyCareListActivity.this, CompanyCareDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The id is passed as a String because the detail screen reads it with
                    // getString. A value stored with putInt would read as null there, and the
                    // detail screen would show its empty state.
                    bundle.putString("id", "" + bean.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        order_recyclerview.setAdapter(companyCareListAdapter);
        order_recyclerview.setAutoLoadMoreEnable(true);
        order_recyclerview.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more stops any refresh spinner and requests the current page, which already
                // points past the last page shown.
                id_swiperefreshlayout.setRefreshing(false);
                loadData();
            }
        });
        // The waiting dialog is shown only for this first load, not for refresh or load-more.
        LoadingDialogHelper.showWaittingDialog(this);
        loadData();
    }

    private void loadData() {
        // Without a stored user no request is made, so the list keeps whatever it already shows.
        if (user != null) {
            // SEND_ALL is passed as the last argument, so the request carries no filter.
            heartCarePresenter.getmpanyCareList(user.getVisit_id(), user.getUser_id(), page, pageSize, SEND_ALL);
        }
    }

    @Override
    public void getCompanyCareList(CompanyCareListBean bean) {
        // With pageSize 10: a first answer of 10 entries fills the list, calls
        // notifyMoreFinish(true) and sets page to 2. A second answer of 4 entries is appended,
        // calls notifyMoreFinish(false) and sets page to 3. An empty or null answer after that
        // leaves both the list and page as they are.
        if (bean != null && bean.getCompanyCareList() != null && bean.getCompanyCareList().size() > 0) {
            if (page == 1) {
                no_data_tip.setVisibility(View.GONE);
                order_recyclerview.setVisibility(View.VISIBLE);
                // Page 1 replaces the data and undoes the hiding done by an earlier empty first
                // page.
                companyCareListAdapter.setData(bean.getCompanyCareList());
                order_recyclerview.setAdapterNotify();
            } else {
                companyCareListAdapter.addDatas(bean.getCompanyCareList());
                companyCareListAdapter.notifyDataSetChanged();
                order_recyclerview.setAdapterNotify();
            }
            // A full page means more may follow.
            order_recyclerview.notifyMoreFinish(bean.getCompanyCareList().size() >= pageSize);
            page++;
        } else {
            // Only an empty first page shows the tip; an empty later page just ends load-more and
            // keeps the entries already shown.
            if (page == 1) {
                no_data_tip.setVisibility(View.VISIBLE);
                order_recyclerview.setVisibility(View.GONE);
            }
            order_recyclerview.notifyMoreFinish(false);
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
}
