/*
 * Shows one month of attendance sign details for a single category, both taken from the intent
 * extras. onCreate registers with DataUpdateManager, sets the toolbar title in initbar and then
 * builds the views in initView, which triggers the first load. AttencePresenter sends the request
 * and answers through getSignDetailData, which either fills the adapter or shows the empty tip.
 * Appeal notifications arriving through DataListUpdate update a single row in place, and onDestroy
 * removes the watcher again.
 */
package com.qualerix.hrm.library.attence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.ISignDetailView;
import com.qualerix.hrm.library.attence.adapter.AttenceRecordAdapter;
import com.qualerix.hrm.library.bean.SignDetailBean;
import com.qualerix.hrm.library.presenter.AttencePresenter;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.LoadMoreRecyclerView;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.DataUpdateManager;

public class AttenceListActivity extends BaseActivity implements DataUpdateManager.DataUpdateWatcher, View.OnClickListener, ISignDetailView,
        ToolbarListener {

    private FrameLayout no_data_tip;

    private RelativeLayout head_tip;
    private TextView year_txt;

    private SwipeRefreshLayout id_swiperefreshlayout;
    private LoadMoreRecyclerView order_recyclerview;
    private LinearLayoutManager mLayoutManager;
    private AttenceRecordAdapter attenceRecordAdapter;
    private int type = 0;
    private int page = 1;
    private int pageSize = 10;
    public static  int[] params = {0,1,2};
    private User user;
    private AttencePresenter attencePresenter;
    private String month = "";
    /**
     * Category code: values 0 to 4 choose the toolbar title in initbar, and the value is sent as
     * text to the presenter.
     */
    private int signStatus = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_list);
        DataUpdateManager.getIns().addDataUpdateWatcher(this);
        initbar();
        initView();
    }

    /**
     * Needs intent extras with "month" and "signstatus"; if getExtras returns null, the first
     * getString throws. A signstatus outside 0 to 4 leaves the title unset.
     */
    private void initbar() {
        Bundle bundle = getIntent().getExtras();
        month = bundle.getString("month");
        signStatus = bundle.getInt("signstatus");
        CommonToolBars toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        if(signStatus == 0){
            toolBar.setTitle("未签到明细");
        }else if(signStatus == 1){
            toolBar.setTitle("未签退明细");
        }else if(signStatus == 2){
            toolBar.setTitle("迟到统计");
        }else if(signStatus == 3){
            toolBar.setTitle("早退统计");
        }else if(signStatus == 4){
            toolBar.setTitle("外勤");
        }
        toolBar.showLeftImageView();
    }

    /**
     * Must run after initbar, because its final loadData call sends the month and signStatus read
     * there.
     */
    private void initView() {
        user = DataManager.getInstance(this).getUser();
        attencePresenter = new AttencePresenter(this);
        no_data_tip = findViewById(R.id.no_data_tip);
        head_tip = findViewById(R.id.head_tip);
        year_txt = findViewById(R.id.year_txt);
        id_swiperefreshlayout = findViewById(R.id.id_swiperefreshlayout);
        id_swiperefreshlayout.setColorSchemeResources(R.color.main_blue_dark_resh, R.color.main_blue_dark_resh);
        // A pull hides the spinner at once, turns off auto load-more and requests the data again;
        // the result arrives later in getSignDetailData.
        id_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                id_swiperefreshlayout.setRefreshing(false);
                order_recyclerview.setAutoLoadMoreEnable(false);
                loadData();
            }
        });

        order_recyclerview = findViewById(R.id.order_recyclerview);
        order_recyclerview.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        order_recyclerview.setLayoutManager(mLayoutManager);
        attenceRecordAdapter = new AttenceRecordAdapter(this);
        order_recyclerview.setAdapter(attenceRecordAdapter);
        order_recyclerview.setAutoLoadMoreEnable(true);
        // Loading more only clears the refresh indicator; no further page is requested here.
        order_recyclerview.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                id_swiperefreshlayout.setRefreshing(false);
            }
        });

        loadData();


    }

    private void loadData() {
        // signStatus is sent as text, so 2 becomes "2"; the visit id and user id come from the
        // user that initView read from DataManager.
        attencePresenter.signResultDetail(user.getVisit_id(), month, user.getUser_id(), signStatus+"");
    }

    @Override
    public void onClick(View view) {
        // Only the no_sign_out_li branch acts, opening AttenceStatisticsActivity; the other three
        // ids do nothing.
        if (view.getId() == R.id.no_sign_li) {

        } else if (view.getId() == R.id.no_sign_out_li) {
            Intent intent = new Intent(this, AttenceStatisticsActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.late_text_li) {

        } else if (view.getId() == R.id.leaveearly_li) {

        }
    }

    @Override
    public void getSignDetailData(SignDetailBean signDetailBean) {
            // Three cases: a bean with a non-empty detail list shows the header and the list; a
            // bean whose list is null or empty, and a null bean, hide both and show the empty tip.
            // Every case calls notifyMoreFinish(false).
            if(signDetailBean != null) {
                head_tip.setVisibility(View.VISIBLE);
                year_txt.setText(signDetailBean.getSearchMonth());
                if (signDetailBean.getSignResultDetail() != null && signDetailBean.getSignResultDetail().size() > 0) {
                    no_data_tip.setVisibility(View.GONE);
                    order_recyclerview.setVisibility(View.VISIBLE);
                    attenceRecordAdapter.setData(signDetailBean.getSignResultDetail());
                    attenceRecordAdapter.notifyDataSetChanged();
                    order_recyclerview.setAdapterNotify();
                    order_recyclerview.notifyMoreFinish(false);
                } else {
                    head_tip.setVisibility(View.GONE);
                    no_data_tip.setVisibility(View.VISIBLE);
                    order_recyclerview.setVisibility(View.GONE);
                    order_recyclerview.notifyMoreFinish(false);
                }
            }else{
                head_tip.setVisibility(View.GONE);
                no_data_tip.setVisibility(View.VISIBLE);
                order_recyclerview.setVisibility(View.GONE);
                order_recyclerview.notifyMoreFinish(false);
            }
    }

    @Override
    public void DataListUpdate(Object obj) {
        // Expects text such as "appeal,3": the second comma-separated part is parsed, pos becomes
        // 3, and row 3 gets appeal status 0. A missing part, a non-number or an index outside
        // mValues throws, is caught below and leaves the list unchanged.
        try {
            if (obj != null) {
                int pos = -1;
                if (obj.toString().contains("appeal")) {
                    pos = Integer.valueOf(obj.toString().split(",")[1]);
                    if (pos >= 0) {
                        attenceRecordAdapter.mValues.get(pos).setAppealStatus(0);
                        attenceRecordAdapter.notifyDataSetChanged();
                        order_recyclerview.setAdapterNotify();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public boolean onLeftImageListener() {
        this.finish();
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the manager stops calling DataListUpdate on
        // this screen once it is destroyed.
        DataUpdateManager.getIns().removeDataUpdateWatcher(this);
    }
}
