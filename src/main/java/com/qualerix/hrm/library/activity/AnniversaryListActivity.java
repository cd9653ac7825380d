/*
 * Shows a paged list of anniversary care entries for the logged-in user and lets the user filter
 * it by year. Every load goes through HeartCarePresenter.getAnniversaryCare using the shared page,
 * pageSize and curYear fields, and the answer comes back in getAnniversaryCareList, which replaces
 * or appends adapter data and advances page. Pull-to-refresh and a confirmed year choice reset
 * page to 1 before loading, while scrolling to the end requests the current page as it stands. The
 * activity registers as a DataUpdateWatcher in onCreate and unregisters in onDestroy, so an update
 * carrying a row index can mark that row as sent.
 */
package com.qualerix.hrm.library.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.AnniversaryListAdapter;
import com.qualerix.hrm.library.activity.view.IAnniversaryCareView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.AnniversaryCareBean;
import com.qualerix.hrm.library.bean.AnniversaryCareListBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.ExtendGridView;
import com.my.baselibrary.weidiget.LoadMoreRecyclerView;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttendanceDialogBuilder;
import unnamed.CheckItemAdapter;
import unnamed.DataUpdateManager;
import unnamed.DataUpdateManager.DataUpdateWatcher;
import unnamed.LoadingDialogHelper;
import unnamed.OptionItemBean;
import unnamed.ScreenUtil;
import unnamed.SpaceItemDecoration;

/**
 * 
 * 对象：AnniversaryListActivity
 * 作用：周年榜单列表
 * 
 */
public class AnniversaryListActivity extends BaseActivity implements DataUpdateWatcher, View.OnClickListener, IAnniversaryCareView,ToolbarListener {
    private HeartCarePresenter heartCarePresenter;
    /**
     * Read once in initView; its visit id and user id go into every list request.
     */
    private User user;

    private SwipeRefreshLayout id_swiperefreshlayout;
    private LoadMoreRecyclerView order_recyclerview;
    private LinearLayoutManager mLayoutManager;
    private AnniversaryListAdapter anniversaryListAdapter;
    /**
     * page is the next page to request: it starts at 1, is reset to 1 by refresh and by a new year
     * choice, and grows only after a non-empty page arrives. pageSize 10 is also the row count
     * that decides whether more pages may follow.
     */
    private int page = 1,pageSize = 10;
    private FrameLayout no_data_tip;
    /**
     * Recreated on every dialog opening; changeData and getResultData iterate its items, so they
     * only work once dialogDeal has run at least once.
     */
    private CheckItemAdapter yearOptionAdapter;
    private ExtendGridView yearGridView;
    /**
     * Year filter kept as text and passed through Integer.valueOf on every request, so it must
     * always hold a numeric string.
     */
    private String curYear = "0";
    /**
     * Year options built by getOnlineList; the same bean objects are handed to each new dialog
     * adapter, which is why dialogDeal re-marks their check flags on every opening.
     */
    private List<OptionItemBean> list;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anniversary_list);
        // Paired with removeDataUpdateWatcher in onDestroy, so the manager stops calling
        // DataListUpdate once the activity is destroyed.
        DataUpdateManager.getIns().addDataUpdateWatcher(this);
        initbar();
        initView();
    }

    /**
     * The right toolbar icon becomes the search image and, through onRightImageListener, opens the
     * year filter dialog; the left icon closes the screen.
     */
    private void initbar() {
    	CommonToolBars bar = getCommonToolBar();
        bar.setmListener(this);
        bar.setTitle("周年榜单");
        bar.showLeftImageView();
        bar.replaceRightImageView(R.mipmap.icon_search_img);
        bar.showRightImageView();
    }
    
	@SuppressWarnings("unused")
	private void initView(){
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        heartCarePresenter = new HeartCarePresenter(this);
        no_data_tip = (FrameLayout) findViewById(R.id.no_data_tip);

        id_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout);
        id_swiperefreshlayout.setColorSchemeResources(R.color.main_blue_dark_resh, R.color.main_blue_dark_resh);
        id_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once rather than when data arrives; resetting page to
                // 1 makes getAnniversaryCareList replace the adapter data instead of appending to
                // it.
                id_swiperefreshlayout.setRefreshing(false);
                order_recyclerview.setAutoLoadMoreEnable(true);
                page = 1;
                heartCarePresenter.getAnniversaryCare(user.getVisit_id(), user.getUser_id(),page,pageSize,Integer.valueOf(curYear));
            }
        });
        order_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.order_recyclerview);
        order_recyclerview.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        order_recyclerview.setLayoutManager(mLayoutManager);
        order_recyclerview.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(10.0f)));
        order_recyclerview.setItemAnimator(new DefaultItemAnimator());
        anniversaryListAdapter = new AnniversaryListAdapter(this);
        anniversaryListAdapter.setOnItemClickListener(new AnniversaryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, int type) {
                // pos indexes the adapter's data list directly, so it must refer to the list the
                // adapter is currently showing.
                AnniversaryCareListBean bean = anniversaryListAdapter.data.get(pos);
                if(bean != null){
                    if(type == 1){
                        Intent sender_intent = new Intent(AnniversaryListActivity.this,SendblessingsActivity.class);
                        Bundle tempbundle = new Bundle();
                        tempbundle.putString("receiveUid",bean.getReceiveUid());
                        // The bean itself goes into the bundle as a Serializable, together with
                        // pos, the row index; DataListUpdate later expects a row index of this
                        // same form.
                        tempbundle.putSerializable("user",bean);
                        tempbundle.putInt("pos",pos);
                        sender_intent.putExtras(tempbundle);
                        AnniversaryListActivity.this.startActivity(sender_intent);
                    }else{
                        Intent intent = new Intent();
                        // The profile screen is started by its full class name string, so if no
                        // activity of that name is declared the call fails only at runtime with
                        // ActivityNotFoundException.
                        intent.setClassName(AnniversaryListActivity.this,"com.qualerix.dianshangbao.mailist.UserInfoActivity");
                        intent.putExtra("im_no",bean.getReceiveUid());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int pos, int type) {

            }
        });
        order_recyclerview.setAdapter(anniversaryListAdapter);
        order_recyclerview.setAutoLoadMoreEnable(true);
        order_recyclerview.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No increment here: getAnniversaryCareList has already moved page past the last
                // page received, so the current value is the next page to fetch.
                id_swiperefreshlayout.setRefreshing(false);
                heartCarePresenter.getAnniversaryCare(user.getVisit_id(), user.getUser_id(),page,pageSize,Integer.valueOf(curYear));
            }
        });
        LoadingDialogHelper.showWaittingDialog(this);
        heartCarePresenter.getAnniversaryCare(user.getVisit_id(), user.getUser_id(),page,pageSize,Integer.valueOf(curYear));
        // Fills list from resources right after the first request, so the year dialog can show the
        // options without rebuilding them.
        getOnlineList();
    }


    /**
     * Only no_sign_out_li does anything, opening the attendance statistics screen; the other three
     * ids are matched but ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.no_sign_li) {
        } else if (id == R.id.no_sign_out_li) {
            startActivity(new Intent(this, AttenceStatisticsActivity.class));
        } else if (id == R.id.late_text_li) {
        } else if (id == R.id.leaveearly_li) {
        }
    }

    /**
     * Both button callbacks are empty; the dialog's working confirm and cancel actions are the two
     * TextViews that dialogDeal wires inside the dialog view.
     */
    public void SelectionCondition() {

        AttendanceDialogBuilder mBuilder = new AttendanceDialogBuilder(this, R.layout.commondialoglayouts, "", "确定", "取消"
        );
        mBuilder.setOnDiaLogListener(new AttendanceDialogBuilder.DialogButtonListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int id) {

            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int id) {

            }
        }).setDialogViewListener(new AttendanceDialogBuilder.DialogViewListener(){
            @Override
            public void callBackDialogView(DialogInterface dialog, View view) {
                dialogDeal(dialog, view);
            }
        }).setDialogInfo(0, 0,5).showDialog();
    }

    /**
     * Builds the year filter inside the dialog view. The listener may refer to yearOptionAdapter
     * before it is created, because no grid click can happen until the adapter is set.
     */
    private void dialogDeal(final DialogInterface dialog, View v) {

        TextView tip_one = (TextView)v.findViewById(R.id.tip_one);
        tip_one.setText("周年");
        LinearLayout bottom_two = (LinearLayout)v.findViewById(R.id.bottom_two);
        bottom_two.setVisibility(View.VISIBLE);

        TextView cancelButton = (TextView) v.findViewById(R.id.bottom_deal_ones);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView confirmButton = (TextView) v.findViewById(R.id.bottom_deal_twos);
        confirmButton.setText("确认");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// getResultData runs before dismiss, so curYear is taken from the check flags
            	// while the items still hold the user's choice.
            	getResultData();
                dialog.dismiss();
            }
        });

        yearGridView = (ExtendGridView) v.findViewById(R.id.shop_list_view);
        yearGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes yearOptionAdapter.items, the list the adapter was filled with
                // on this opening.
                OptionItemBean bean = yearOptionAdapter.items.get(position);
                if(bean != null){
                    changeData(bean,1);
                    yearOptionAdapter.notifyDataSetChanged();
                }
            }
        });
        yearOptionAdapter = new CheckItemAdapter(this);
        yearGridView.setAdapter(yearOptionAdapter);
        // list is normally already filled by the getOnlineList call in initView.
        if(list != null && list.size() > 0){
            for (OptionItemBean optionItemBean : list) {
                // Marks the option matching curYear and clears the flag on every other reused
                // bean.
                if(curYear.equals(optionItemBean.getSpecial_id())){
                    optionItemBean.setCheck(true);
                }else{
                    optionItemBean.setCheck(false);
                }
            }
            yearOptionAdapter.addItemLast(list);
            yearOptionAdapter.notifyDataSetChanged();
        }else{
            getOnlineList();
        }
    }

    /**
     * Each yearlist entry is split on commas: the part before the first comma becomes special_id,
     * which is compared with curYear, and the second part becomes the shown shop_name. For example
     * an entry "A,B" yields id "A" and label "B"; an entry with no comma makes index 1 throw
     * ArrayIndexOutOfBoundsException.
     */
    private void getOnlineList(){
        String[] sourceStrArray = getResources().getStringArray(R.array.yearlist);
        List<OptionItemBean> mlist = new ArrayList<OptionItemBean>();
        for (int i = 0; i < sourceStrArray.length; i++) {
            OptionItemBean bean = new OptionItemBean();
            bean.setSpecial_id(sourceStrArray[i].split(",")[0]);
            bean.setShop_name(sourceStrArray[i].split(",")[1]);
            mlist.add(bean);
        }
        list = mlist;
    }

    /**
     * Keeps the year choice single-select: for type 1 the item whose special_id equals the tapped
     * bean's is checked and every other item unchecked; matching by id means the tapped item
     * itself is also checked. Any other type changes nothing.
     */
    private void changeData(OptionItemBean bean, int type){
        if(type == 1){
            for (OptionItemBean s_bean : yearOptionAdapter.items) {
                if(bean.getSpecial_id().equals(s_bean.getSpecial_id())){
                    s_bean.setCheck(true);
                }else{
                    s_bean.setCheck(false);
                }
            }
        }
    }

    private boolean checkIsHaveItem(OptionItemBean bean){
        boolean flag = false;
        for (OptionItemBean s_bean : yearOptionAdapter.items) {
            if(s_bean.getCheck()){
                if(!s_bean.getSpecial_id().equals(bean.getSpecial_id())){
                    flag = true;
                    return flag;
                }
            }
        }
        return flag;
    }
    
    /**
     * If several items are checked the last one wins; if none is checked curYear keeps its
     * previous value. The chosen id must parse as an int or Integer.valueOf throws
     * NumberFormatException. Loading restarts at page 1 so the result replaces the list.
     */
    private void getResultData(){
        for (OptionItemBean s_bean : yearOptionAdapter.items) {
            if (s_bean.getCheck()) {
            	curYear = s_bean.getSpecial_id();
            }
        }
        LoadingDialogHelper.showWaittingDialog(this);
        page = 1;
        heartCarePresenter.getAnniversaryCare(user.getVisit_id(), user.getUser_id(),page,pageSize,Integer.valueOf(curYear));
    }

    /**
     * A non-empty page replaces the adapter data when page is 1 and appends otherwise, then page
     * is incremented. At least pageSize rows calls notifyMoreFinish(true), fewer calls
     * notifyMoreFinish(false): with pageSize 10, a first page of 10 rows moves page to 2 with
     * true, 7 rows moves page to 2 with false. A null bean or an empty list shows the empty tip on
     * page 1, only ends loading on later pages, and never changes page.
     */
    @Override
    public void getAnniversaryCareList(AnniversaryCareBean bean) {
        if(bean != null){
            if( bean.getBirthUserInfoList() != null && bean.getBirthUserInfoList().size() > 0){
                if(page == 1){
                    no_data_tip.setVisibility(View.GONE);
                    order_recyclerview.setVisibility(View.VISIBLE);
                    anniversaryListAdapter.setData(bean.getBirthUserInfoList());
                    anniversaryListAdapter.notifyDataSetChanged();
                    order_recyclerview.setAdapterNotify();
                    if( bean.getBirthUserInfoList().size() >= pageSize){
                        order_recyclerview.notifyMoreFinish(true);
                    }else{
                        order_recyclerview.notifyMoreFinish(false);
                    }
                }else{
                    anniversaryListAdapter.addDatas( bean.getBirthUserInfoList());
                    if( bean.getBirthUserInfoList().size() >= pageSize){
                        order_recyclerview.notifyMoreFinish(true);
                    }else{
                        order_recyclerview.notifyMoreFinish(false);
                    }
                }
                page++;
            }else{
                if(page == 1){
                    no_data_tip.setVisibility(View.VISIBLE);
                    order_recyclerview.setVisibility(View.GONE);
                    order_recyclerview.notifyMoreFinish(false);
                }else{
                    order_recyclerview.notifyMoreFinish(false);
                }
            }
        }else{
            if(page == 1){
                no_data_tip.setVisibility(View.VISIBLE);
                order_recyclerview.setVisibility(View.GONE);
                order_recyclerview.notifyMoreFinish(false);
            }else{
                order_recyclerview.notifyMoreFinish(false);
            }
        }
    }

    /**
     * Expects the string form of bean to be a row index; it parses it, sets that row's hasSent to
     * 1 and redraws. A null bean, a non-numeric value or an index outside the data list throws,
     * the exception is caught and printed, and the list stays unchanged.
     */
    @Override
    public void DataListUpdate(Object bean) {
        try{
            int pos = Integer.valueOf(bean.toString());
            anniversaryListAdapter.data.get(pos).setHasSent(1);
            anniversaryListAdapter.notifyDataSetChanged();
            order_recyclerview.setAdapterNotify();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataUpdateManager.getIns().removeDataUpdateWatcher(this);
    }

	@Override
	public boolean onLeftImageListener() {
		finish();
		return false;
	}

	/**
	 * Opens the year filter dialog.
	 */
	@Override
	public boolean onRightImageListener() {
		SelectionCondition();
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
