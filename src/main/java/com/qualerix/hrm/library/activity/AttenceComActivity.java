/*
 * Shows one attendance detail list for a month and a status given by the launching Intent. initbar
 * reads month and signstatus from the extras and titles the screen by status, then initView builds
 * the list and calls loadData, which sends both values through
 * FieldPersonnelPresenter.companySignResultListByDay. The answer comes back in getAttenceComReult,
 * which shows the header and the rows or the empty tip. Each load replaces the whole list, so
 * load-more never requests anything.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.AttenceComAdapter;
import com.qualerix.hrm.library.activity.view.AttenceComView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.CompanySignResultBean;
import com.qualerix.hrm.library.presenter.FieldPersonnelPresenter;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.LoadMoreRecyclerView;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.LoadingDialogHelper;

/**
 * 
 * 对象：AttenceComActivity
 * 作用：考勤具体员工信息
 * 功能：1、电子考勤；
 * 
 */
public class AttenceComActivity extends BaseActivity implements View.OnClickListener, AttenceComView,ToolbarListener {

    private FieldPersonnelPresenter fieldPersonnelPresenter;
    private User user;


    private SwipeRefreshLayout id_swiperefreshlayout;
    private LoadMoreRecyclerView order_recyclerview;
    private LinearLayoutManager mLayoutManager;
    private AttenceComAdapter attenceComAdapter;

    private FrameLayout no_data_tip;
    private RelativeLayout head_tip;
    private TextView year_txt;
    /**
     * Both come from the launching Intent in initbar; signStatus is sent to the presenter as a
     * string, so 2 becomes "2".
     */
    private String month = "";
    private int signStatus = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_com);
        initbar();
        initView();
    }
    /**
     * Must run before initView, because loadData, reached from initView, needs month and
     * signStatus. getExtras() returns null when the Intent carries no extras, and bundle.getString
     * would then throw NullPointerException. Statuses 0 to 4 each get a title; any other value
     * leaves the title unset.
     */
    private void initbar() {
        Bundle bundle = this.getIntent().getExtras();
    	month = bundle.getString("month");
    	signStatus = bundle.getInt("signstatus");
    	CommonToolBars bar = getCommonToolBar();
        bar.setmListener(this);
        if(signStatus == 0){
        	bar.setTitle("未签到明细");
        }else if(signStatus == 1){
        	bar.setTitle("未签退明细");
        }else if(signStatus == 2){
        	bar.setTitle("迟到统计");
        }else if(signStatus == 3){
        	bar.setTitle("早退统计");
        }else if(signStatus == 4){
        	bar.setTitle("外勤");
        }
        bar.showLeftImageView();
    }

    @SuppressWarnings("unused")
	private void initView(){
        user = DataManager.getInstance(this).getUser();
        fieldPersonnelPresenter = new FieldPersonnelPresenter(this);
        no_data_tip = (FrameLayout) findViewById(R.id.no_data_tip);
        head_tip = (RelativeLayout) findViewById(R.id.head_tip);

        year_txt = (TextView)findViewById(R.id.year_txt);

        id_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout);
        id_swiperefreshlayout.setColorSchemeResources(R.color.main_blue_dark_resh, R.color.main_blue_dark_resh);
        id_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                id_swiperefreshlayout.setRefreshing(false);
                // Auto load-more is switched off before the whole list is requested again, since
                // refresh reloads everything at once.
                order_recyclerview.setAutoLoadMoreEnable(false);
                loadData();
            }
        });
        order_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.order_recyclerview);
        order_recyclerview.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        order_recyclerview.setLayoutManager(mLayoutManager);
        attenceComAdapter = new AttenceComAdapter(this);
        order_recyclerview.setAdapter(attenceComAdapter);
        order_recyclerview.setAutoLoadMoreEnable(true);
        order_recyclerview.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
            	// Only stops the refresh spinner; no request is made here because every load
            	// already brings the full list.
            	id_swiperefreshlayout.setRefreshing(false);
            }
        });
        loadData();
    }
    
    /**
     * Shows the waiting dialog and asks for the list of this month and status; the presenter
     * answers through getAttenceComReult.
     */
    private void loadData() {
        LoadingDialogHelper.showWaittingDialog(this);
        fieldPersonnelPresenter.companySignResultListByDay(user.getVisit_id(), user.getUser_id(),month,signStatus+"");
	}

	/**
	 * Only no_sign_out_li acts, opening the attendance statistics screen; the other ids are
	 * matched but ignored.
	 */
	@Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.no_sign_li) {
        } else if (id == R.id.no_sign_out_li) {
            startActivity(new Intent(this, AttenceStatisticsActivity.class));
        } else if (id == R.id.late_text_li) {
        } else if (id == R.id.leaveearly_li) {
        }
    }

	@Override
	public void getAttenceComReult(CompanySignResultBean bean) {
		if(bean != null){
			head_tip.setVisibility(View.VISIBLE);
			year_txt.setText(bean.getSearchDate()+"   "+bean.getWorkDay());
			if(bean != null && bean.getSignResultList() != null && bean.getSignResultList().size() > 0){
				no_data_tip.setVisibility(View.GONE);
				order_recyclerview.setVisibility(View.VISIBLE);
				attenceComAdapter.setData(bean.getSignResultList());
                attenceComAdapter.notifyDataSetChanged();
                order_recyclerview.setAdapterNotify();
                order_recyclerview.notifyMoreFinish(false);
			}else{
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
