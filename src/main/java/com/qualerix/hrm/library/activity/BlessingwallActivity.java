/*
 * Shows blessings as a two-column staggered grid with paging. A load-more callback requests the
 * next page, and pull-to-refresh reloads from page 1. loadData asks HeartCarePresenter for the
 * current page, and getBlessList replaces or appends the results, advances page, and tells the
 * recycler whether more pages may follow. The activity registers as a DataUpdateManager watcher in
 * onCreate and removes itself in onDestroy. Through DataListUpdate it marks an item read when it
 * receives a list index. Tapping an unread item sends update notices before opening
 * BlessingDetailActivity with the item id and index.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.BlessingWalAdapter;
import com.qualerix.hrm.library.activity.view.IBlessListView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.BlessBean;
import com.qualerix.hrm.library.bean.BlessListBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.LoadMoreRecyclerView;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.DataUpdateManager;
import unnamed.ScreenUtil;
import unnamed.StaggeredGridSpacingDecoration;

public class BlessingwallActivity extends BaseActivity implements DataUpdateManager.DataUpdateWatcher, View.OnClickListener, IBlessListView, ToolbarListener {


    private LoadMoreRecyclerView order_recyclerview;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Number of columns in the staggered grid.
     */
    private static final int SPAN_COUNT = 2;

    private SwipeRefreshLayout id_swiperefreshlayout;
    private FrameLayout no_data_tip;

    private HeartCarePresenter heartCarePresenter;

    private User user;

    private BlessingWalAdapter blessingWalAdapter;

    /**
     * Horizontal and vertical gaps of 10dp each, handed to the spacing decoration.
     */
    private int leftRight = ScreenUtil.dip2px(10f);
    private int topBottom = ScreenUtil.dip2px(10f);

    /**
     * Next page to request, counted from 1. It only advances after a non-empty response, so an
     * empty reply requests the same page again next time.
     */
    private int page = 1;
    /**
     * Page size. A reply with at least this many items is taken to mean more pages may follow.
     */
    private int pageSize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blessingwall);
        // This registration is paired with the removal in onDestroy.
        DataUpdateManager.getIns().addDataUpdateWatcher(this);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars csTitlebar = getCommonToolBar();
        csTitlebar.setmListener(this);
        csTitlebar.setTitle("祝福墙");
        csTitlebar.showLeftImageView();
    }

    private void initView() {

        heartCarePresenter = new HeartCarePresenter(this);

        user = DataManager.getInstance(this).getUser();

        no_data_tip = (FrameLayout) findViewById(R.id.no_data_tip);

        id_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout);
        id_swiperefreshlayout.setColorSchemeResources(R.color.main_blue_dark_resh, R.color.main_blue_dark_resh);
        id_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once. Auto load-more is switched back on and page is
                // reset to 1, so the next response replaces the grid instead of appending to it.
                id_swiperefreshlayout.setRefreshing(false);
                order_recyclerview.setAutoLoadMoreEnable(true);
                page = 1;
                loadData();
            }
        });
        order_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.order_recyclerview);
        order_recyclerview.setHasFixedSize(true);
        mLayoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        order_recyclerview.setLayoutManager(mLayoutManager);
        order_recyclerview.addItemDecoration(new StaggeredGridSpacingDecoration(leftRight, topBottom));

        blessingWalAdapter = new BlessingWalAdapter(this);
        blessingWalAdapter.setOnItemClickListener(new BlessingWalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The item comes from the adapter's own list. isRead 0 marks an item as unread;
                // DataListUpdate later sets it to 1.
                BlessListBean bean = blessingWalAdapter.mValues.get(pos);
                if (bean != null && bean.getIsRead() == 0) {
                    // Two notices are sent: the text "care,1" and the list index. If this watcher
                    // receives "care,1", Integer.valueOf fails inside DataListUpdate's try, and
                    // the grid is left unchanged.
                    DataUpdateManager.getIns().notifyPUpdate("care,1");
                    DataUpdateManager.getIns().notifyPUpdate(pos);
                }
                Intent intent = new Intent(BlessingwallActivity.this, BlessingDetailActivity.class);
                Bundle bundle = new Bundle();
                // The id is sent as a string under "bid", and the index under "pos".
                // BlessingDetailActivity reads both.
                bundle.putString("bid", bean.getId() + "");
                bundle.putInt("pos", pos);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });
        order_recyclerview.setAdapter(blessingWalAdapter);
        order_recyclerview.setAutoLoadMoreEnable(true);
        order_recyclerview.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clears the refresh spinner before fetching the next page.
                id_swiperefreshlayout.setRefreshing(false);
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // With no stored user, no request is sent and the grid stays empty.
        if (user != null)
            heartCarePresenter.getBlessings(user.getVisit_id(), user.getUser_id(), page, pageSize);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.no_sign_li) {

        } else if (view.getId() == R.id.no_sign_out_li) {
            startActivity(new Intent(this, AttenceStatisticsActivity.class));
        } else if (view.getId() == R.id.late_text_li) {

        } else if (view.getId() == R.id.leaveearly_li) {

        }
    }

    @Override
    public void getBlessList(BlessBean blessBean) {
        // Trace: page 1 returns 10 items, so the data is replaced, more is allowed and page
        // becomes 2. Page 2 returns 4 items, so they are appended, more is stopped and page
        // becomes 3. An empty page 1 shows no_data_tip and hides the list. An empty later page
        // only stops more loading.
        if (blessBean != null && blessBean.getBlessings() != null && blessBean.getBlessings().size() > 0) {
            if (page == 1) {
                no_data_tip.setVisibility(View.GONE);
                order_recyclerview.setVisibility(View.VISIBLE);
                blessingWalAdapter.setData(blessBean.getBlessings());
                blessingWalAdapter.notifyDataSetChanged();
                order_recyclerview.setAdapterNotify();

                if (blessBean.getBlessings().size() >= pageSize) {
                    order_recyclerview.notifyMoreFinish(true);
                } else {
                    order_recyclerview.notifyMoreFinish(false);

                }
            } else {
                blessingWalAdapter.addDatas(blessBean.getBlessings());
                if (blessBean.getBlessings().size() >= pageSize) {
                    order_recyclerview.notifyMoreFinish(true);
                } else {
                    order_recyclerview.notifyMoreFinish(false);
                }
            }
            page += 1;
        } else {
            if (page == 1) {
                no_data_tip.setVisibility(View.VISIBLE);
                order_recyclerview.setVisibility(View.GONE);
                order_recyclerview.notifyMoreFinish(false);
            } else {
                order_recyclerview.notifyMoreFinish(false);
            }
        }
    }

    @Override
    public void DataListUpdate(Object o) {
        try {
            int pos = Integer.valueOf(o.toString());
            blessingWalAdapter.mValues.get(pos).setIsRead(1);
            blessingWalAdapter.notifyDataSetChanged();
            order_recyclerview.setAdapterNotify();
        } catch (Exception e) {
            e.printStackTrace();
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
        // The watcher is removed, ending the registration made in onCreate.
        DataUpdateManager.getIns().removeDataUpdateWatcher(this);
    }
}
