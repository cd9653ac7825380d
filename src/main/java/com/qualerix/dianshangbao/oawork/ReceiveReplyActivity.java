/*
 * Shows a paged list of reply records fetched from ReportRequest.getDailyList, with
 * pull-to-refresh and pull-to-load-more on a DsbListView. Each time the activity becomes visible,
 * onStart resets paging and loads page 1 in refresh mode, which replaces the adapter's items.
 * Load-more requests append the next page. The pageIndex and noMoreData fields carry the paging
 * state between the list listener, loadData and finishRefreshAndLoad. The type and status values
 * are fixed and sent unchanged with every request.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.WorkReportAdapter;
import com.qualerix.dianshangbao.oawork.model.DailyListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.List;

import org.json.JSONObject;

import unnamed.ReportRequest;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

public class ReceiveReplyActivity extends BaseActivity {
    private ReceiveReplyActivity activity;
    private LayoutInflater inflater;
    private DsbListView reportListView;
    private WorkReportAdapter adapter;
    private ImageView noDataTip;
    boolean flagA = false;
    boolean flagB = true;

    /**
     * Next page to request. It is reset to 1 by pull-to-refresh and by onStart, and it advances
     * only after a response whose code is "0", so a page that fails to load is requested again
     * next time.
     */
    private int pageIndex = 1;
    /**
     * Set when a load-more page comes back empty. While it is true, onLoadMore only stops the
     * footer instead of sending another request. Refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Both values are sent as-is with every getDailyList call; type is also passed to the adapter
     * so it knows which kind of records it renders.
     */
    private int status = 0;
    private int type = 3;

    /**
     * Holds only the most recently parsed page, not the accumulated list; the adapter keeps the
     * items shown on screen.
     */
    private List<DailyListModel> dailyList = null;

    /**
     * Overwritten from data.total_records only when that field is non-empty and not the literal
     * text "null"; a non-numeric value throws and falls into the toast branch of loadData.
     */
    private int totalRecords = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_reply);
        // Must run after setContentView, because initView looks up its views in this layout.
        baseInit();


    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);
        initTitle();
        initView();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("收到的回复");
    }

    private void initView() {
        //空提示
        noDataTip = (ImageView) findViewById(R.id.no_data_tip);
        //设置列表
        reportListView = (DsbListView) findViewById(R.id.work_report_list);
        reportListView.setPullLoadEnable(true);
        reportListView.setPullRefreshEnable(true);
        reportListView.setVerticalScrollBarEnabled(false); //隐藏滚动条
        reportListView.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onShowTopView(int i) {

            }

            @Override
            public void onRefresh() {
                // Paging is reset before the request so that the refresh branch of loadData
                // replaces the list with page 1 instead of appending to it.
                noMoreData = false;
                pageIndex = 1;
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // Once the end is known, no request is sent; the footer is stopped and told there
                // is no more data.
                if (noMoreData) {
                    finishRefreshAndLoad();
                } else {
                    loadData(false);
                }
            }
        });

        adapter = new WorkReportAdapter(activity);
        adapter.setType(type);
        reportListView.setAdapter(adapter);


    }

    /**
     * Sends a request for page pageIndex using the user's visit id and the user id as a string.
     * With refresh true, a non-empty page replaces the adapter contents and an empty page shows
     * the no-data image. With refresh false, the page is appended and an empty page marks the end
     * of paging.
     */
    private void loadData(final boolean refresh) {
        //显示 loading
        LoadingDialog.showWaittingDialog(activity);
        // 访问网络获取列表数据
        ReportRequest.getIns().getDailyList(DataManager.getInstance(BaseApplication.getContext()).getUser()
                .getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", type, status, pageIndex,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String resp) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("work_post", resp);
                        try {
                            if (!TextUtils.isEmpty(resp)) {
                                JSONObject jsonObject = new JSONObject(resp);
                                if (jsonObject.getString("code").equals("0")) {
                                    // The page counter advances as soon as the code is "0", before
                                    // the body is parsed, so a later parse exception still moves
                                    // paging on by one.
                                    pageIndex++;
                                    JSONObject json_data = new JSONObject(jsonObject.getString("data"));
                                    String result = json_data.getString("result");

                                    if (!TextUtils.isEmpty(json_data.getString("total_records")) && !json_data.getString("total_records").equals("null")) {
                                        totalRecords = Integer.valueOf(json_data.getString("total_records"));
                                    }

                                    Gson gson = new Gson();
                                    // An empty result or the "暂无数据" marker is treated as no rows,
                                    // the same as an empty JSON array.
                                    if (!TextUtils.isEmpty(result) && !result.equals("暂无数据")) {
                                        dailyList = gson.fromJson(result, new TypeToken<List<DailyListModel>>() {
                                        }.getType());

                                        if (refresh) {
                                            if (dailyList != null && dailyList.size() > 0) {
                                                reportListView.setVisibility(View.VISIBLE);
                                                noDataTip.setVisibility(View.GONE);
                                                adapter.clear();
                                                adapter.addItemLast(dailyList);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                reportListView.setVisibility(View.GONE);
                                                noDataTip.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // An empty or null load-more page marks the end;
                                            // finishRefreshAndLoad below passes this flag to the
                                            // list view.
                                            noMoreData = dailyList == null || dailyList.size() == 0;
                                            adapter.addItemLast(dailyList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else if (refresh) {
                                        reportListView.setVisibility(View.GONE);
                                        noDataTip.setVisibility(View.VISIBLE);
                                    } else {
                                        noMoreData = true;
                                    }
                                    // After a refresh, setmTotalItemCount is called in addition so
                                    // the list view re-reads its item count for the new first
                                    // page.
                                    if (refresh) {
                                        finishRefreshAndLoad();
                                        reportListView.setmTotalItemCount();
                                    } else {
                                        finishRefreshAndLoad();
                                    }
                                } else {
                                    // A non-zero code hides the list only on refresh; during
                                    // load-more the rows already shown stay visible.
                                    if (refresh) {
                                        reportListView.setVisibility(View.GONE);
                                        noDataTip.setVisibility(View.VISIBLE);
                                    }
                                    finishRefreshAndLoad();
                                }
                            } else {
                                // An empty body is shown as no data. The refresh and load-more
                                // indicators are not stopped on this path.
                                reportListView.setVisibility(View.GONE);
                                noDataTip.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String tag, String errMsg) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request, then
     * passes the current end-of-data flag to the list.
     */
    private void finishRefreshAndLoad() {
        reportListView.stopRefresh();
        reportListView.stopLoadMore();
        reportListView.setNoMoreData(noMoreData);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 重新加载时从第一页开始
        pageIndex = 1;
        noMoreData = false;
        loadData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
