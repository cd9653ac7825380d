/*
 * Shows one type of work report as an expandable list grouped by day, with pull-to-refresh and
 * automatic paging. onCreateView builds the views and posts an auto refresh; the refresh handler
 * calls initializationData, which requests page 1 and passes the response to parseReportData to
 * replace the adapter's groups. Scrolling to the bottom calls loadMore, which requests the current
 * page and joins it to the existing groups through mergeLastDay. The page field is shared by both
 * paths: it is reset to 1 on refresh and advanced after each response whose code is "0". For
 * report type 2, the unread count controls a mark-all-read bar whose batch request ends with a
 * fresh reload.
 */
package com.qualerix.dianshangbao.oawork.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.WorkreportActivity;
import com.qualerix.dianshangbao.oawork.adapter.WorkReportAdapter;
import com.qualerix.dianshangbao.oawork.adapter.WorkReportExpandAdapter;
import com.qualerix.dianshangbao.oawork.model.ReportListModel;
import com.qualerix.dianshangbao.oawork.model.ReportModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.ConfirmDialog2;
import com.my.baselibrary.weidiget.loadmore.CommonLoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DataListNotifier;
import unnamed.DataUpdateNotifier;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.ReportRequest;
import unnamed.ToastUtil2;
import unnamed.UserCache;

/**
 * 功能：工作汇报的Fragment<br>
 */
public class WorkReportFragment extends Fragment implements DataUpdateNotifier.DailyUpdateListener {
    /**
     * 全局上下文
     */
    private WorkreportActivity activity;
    /**
     * 全局视图
     */
    private View rootView;
    /**
     * 日报列表
     */
    private ExpandableListView dailyListView;
    /**
     * 没有工作汇报的提示布局
     */
    private FrameLayout noDataTip;
    /**
     * 刷新布局
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * 加载更多容器
     */
    private LoadMoreListViewContainer loadMoreContainer;

    boolean isLoading = false;//是否开始加载
    boolean canLoadMore = true;//判断是否可以加载更多
    /**
     * 当前页
     */
    private int page = 1;
    /**
     * 是否还存在更多数据
     */
    private boolean hasMore = false;
    /**
     * 偏移量
     */
    private int offset = 0;
    /**
     * 日报类型
     */
    private int reportType = 1;
    /**
     * 日报集合
     */
    private List<ReportModel> reportList = null;

    /**
     * adapter
     */
    private WorkReportExpandAdapter adapter;

    /**
     * 全部处理布局
     */
    private RelativeLayout workDealLayout;
    /**
     * 未处理消息数
     */
    private int unReadNum = 0;
    /**
     * 工作日志批量处理路径
     */
    private String batchEditPath = "WorkLog/batch_edit";

    /**
     * 每页的个数
     */
    private int pageSize = 25;

    /**
     * The type is stored under the "type" key, which onCreate reads back into reportType. A
     * fragment created without arguments keeps the default type 1.
     */
    public static WorkReportFragment newInstance(int type) {
        WorkReportFragment workFragment = new WorkReportFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        workFragment.setArguments(args);
        return workFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a WorkreportActivity or this cast throws. The reference is later used
        // for footer creation, messageDeal and the adapter's callback.
        this.activity = (WorkreportActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when arguments exist but hold no "type" key, so such a
            // fragment would request type 0 rather than 1.
            reportType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_work_report, container, false);
        // Registers for DailyUpdate calls; the matching removal is in onDestroy, so the listener
        // stays registered until the fragment itself is destroyed.
        DataUpdateNotifier.getIns().addDataUpdateWatcher(this);
        initData();
        return rootView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Every view field is assigned here, so the code below and the callbacks can use them.
        initViews();
        if (!TextUtils.isEmpty(UserCache.getWorkreport(reportType + "")))//获取缓存
        {
        }
    }

    /**
     * 初始化视图
     */

    private void initViews() {
        noDataTip = ((FrameLayout) rootView.findViewById(R.id.no_data_tip));
        noDataTip.setVisibility(View.GONE);

        workDealLayout = (RelativeLayout) rootView.findViewById(R.id.work_deal);
        workDealLayout.setOnClickListener(new WorkDealClickListener());
        workDealLayout.setVisibility(View.GONE);

        dailyListView = (ExpandableListView) rootView.findViewById(R.id.daily_list_view);
        // A null indicator removes the default expand arrow from each day header.
        dailyListView.setGroupIndicator(null);
        // Returning true consumes the group click, so a tapped day never collapses; together with
        // expandAllGroups, every group stays open.
        dailyListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        try {
            // Build.VERSION.SDK is the API level as a string; parsing it can throw, hence the try.
            // On level 9 and above the over-scroll glow is turned off.
            if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
                dailyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.message_attence_ptr_pull_refresh);
        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.message_attence_list_view_container);
        // REFRESH mode allows only pull-down refresh; loading further pages is handled by the
        // load-more container below.
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed when the list is empty or scrolled fully to the top. The
                // child-count check runs first so getChildAt(0) is never null. Example: first
                // visible position 0 with child top 0 and padding 0 gives true; with child top -20
                // it gives false.
                return dailyListView.getChildCount()<=0||((dailyListView.getFirstVisiblePosition() > 0 || dailyListView.getChildAt(0).getTop() < dailyListView.getPaddingTop()) ? false : true);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull starts again from page 1 and replaces the list.
                initializationData();
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.message_attence_list_view_container);
        // The footer starts hidden and is handed to the container both as its view and as its UI
        // handler, so the container drives its loading, empty and error states.
        CommonLoadMoreFooterView loadMoreFooterView = new CommonLoadMoreFooterView(activity);
        loadMoreFooterView.setVisibility(View.GONE);
        loadMoreContainer.setLoadMoreView(loadMoreFooterView);
        loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
        // With auto load-more on, reaching the bottom of the list calls onLoadMore without a tap.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadMore();
            }
        });

        // The adapter keeps the grouped data in its reportGroups list, which parseReportData,
        // mergeLastDay and DailyUpdate all read or change.
        adapter = new WorkReportExpandAdapter(activity, dailyListView);
        adapter.setType(reportType);
        dailyListView.setAdapter(adapter);
        // The auto refresh is posted 100 ms later so it runs after the layout pass; it fires the
        // handler's onRefreshBegin and so performs the first load.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        },100);
    }

    /**
     * 初始化加载数据
     */
    public void initializationData()
    {
        /**
         * 每次刷新初始化分页数据
         */
        hasMore = false;
        // Paging restarts at page 1; after a successful response page becomes 2, which is the page
        // loadMore will ask for next.
        page = 1;
        /**
         * 获取汇报列表
         */
        ReportRequest.getIns().getReportList(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", reportType, "", page, 10, new ResponseCallback<String>() {
            @Override
            public void successful(String request, String response) {
                // The header is closed on both success and failure so the refresh spinner always
                // stops.
                refreshLayout.refreshComplete();
                AppLog.warn("repoert", response);
                // Only type 2 responses are written to the log file on refresh.
                if (reportType == 2) {
                    FileUtils.writeLog(response);
                }

                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);

                        String code = json.getString("code");
                        if (code.equals("0")) {
                            // Page advances only on code "0", so a failed refresh leaves page at
                            // 1.
                            page++;
                            AppLog.warn("page-1", page + "");
                            // The raw response is parsed a second time inside parseReportData,
                            // which checks the code again.
                            parseReportData(response);
                        }
                        else {
                            // Any non-zero code shows the empty tip and tells the footer the
                            // result is empty with no more pages, which stops further load-more
                            // calls.
                            dailyListView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    }
                } catch (Exception e) {
                    // A malformed response is only printed; the list keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String request, String response) {
                refreshLayout.refreshComplete();
                return false;
            }
        }, String.class);
    }


    /**
     * 解析数据
     *
     * @param response
     */
    private void parseReportData(String response) {
        // Expects code "0" and a data object holding result, a JSON array of day groups, plus
        // unReadNum. Data is read as a string and parsed again; org.json renders a nested object
        // as its JSON text, so this works for both forms.
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String code = json.getString("code");
                if (code.equals("0")) {
                    String data = json.getString("data");
                    JSONObject json1 = new JSONObject(data);
                    String result = json1.getString("result");
                    // An empty result, the literal "暂无数据" or the text "null" are all treated as no
                    // data and show the empty tip.
                    if (!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("null")) {
                        try {
                            // The unread count is parsed in its own try so a missing or
                            // non-numeric value still lets the list show; unReadNum then keeps its
                            // previous value.
                            String unread = json1.getString("unReadNum");
                            unReadNum = Integer.valueOf(unread).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        reportList = gson.fromJson(result, new TypeToken<List<ReportModel>>() {}.getType());
                        if (reportList != null && reportList.size() > 0) {
                            dailyListView.setVisibility(View.VISIBLE);
                            noDataTip.setVisibility(View.GONE);
                            if (activity != null) {
                                try {
                                    // Tells the host activity the unread count for this report
                                    // type, for both types.
                                    activity.messageDeal(unReadNum, reportType);
                                    // Only type 2 shows the mark-all-read bar, and only while the
                                    // unread count is above zero; the count is also pushed to
                                    // ChatManager under the key "-10003" and a "msg" update is
                                    // broadcast.
                                    if (reportType == 2) {
                                        if (unReadNum > 0) {
                                            workDealLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            workDealLayout.setVisibility(View.GONE);
                                        }
                                        //设置未读消息数量
                                        ChatManager.getIns().updateMsgUnread("-10003", unReadNum);
                                        DataListNotifier.getIns().notifyPUpdate("msg");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Clearing first makes a refresh replace the groups, unlike loadMore,
                            // which appends.
                            adapter.clear();
                            adapter.addItemLast(reportList);
                            adapter.setActivityCallBack(activity, unReadNum);
                            adapter.notifyDataSetChanged();
                            expandAllGroups();
                            // Not empty and more possible, so the footer stays ready for another
                            // page even if this page was short.
                            loadMoreContainer.loadMoreFinish(false, true);
                        } else {
                            dailyListView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    } else {
                        dailyListView.setVisibility(View.GONE);
                        noDataTip.setVisibility(View.VISIBLE);
                        loadMoreContainer.loadMoreFinish(true, false);
                    }
                } else {
                    dailyListView.setVisibility(View.GONE);
                    noDataTip.setVisibility(View.VISIBLE);
                    loadMoreContainer.loadMoreFinish(true, false);
                }
            }
        } catch (Exception e) {
            // Any parse error shows a toast and puts the footer into its error state.
            e.printStackTrace();
            onLoadFailed();
            ToastUtil2.show("网络异常1");
            loadMoreContainer.loadMoreError(0, "网络连接失败");
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Uses the page left by the last successful response, e.g. 2 right after a refresh.
        AppLog.warn("page-2", page + "");
        //获取汇报列表
        ReportRequest.getIns().getReportList(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", reportType, "", page, 10, new ResponseCallback<String>() {
            @Override
            public void successful(String request, String response) {
                refreshLayout.refreshComplete();
                AppLog.warn("huibao_post", response);
                // Unlike the refresh path, every report type is logged here.
                FileUtils.writeLog(response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            // Page advances as soon as the code is "0", before the result is
                            // checked, so an empty page still moves the counter forward.
                            page++;
                            String data = json.getString("data");
                            JSONObject json1 = new JSONObject(data);
                            String result = json1.getString("result");
                            if (!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("null")) {
                                Gson gson = new Gson();
                                reportList = gson.fromJson(result, new TypeToken<List<ReportModel>>() {}.getType());
                                if (reportList != null && reportList.size() > 0) {
                                    // mergeLastDay extends adapter.reportGroups in place; setData
                                    // then hands the adapter that same list so the view redraws.
                                    mergeLastDay();
                                    adapter.setData(adapter.reportGroups);
                                    expandAllGroups();
                                    // A non-empty page keeps the footer ready for the next page;
                                    // an empty or placeholder result below reports no more data.
                                    loadMoreContainer.loadMoreFinish(false, true);
                                } else {
                                    loadMoreContainer.loadMoreFinish(true, false);
                                }
                            } else {
                                loadMoreContainer.loadMoreFinish(true, false);
                            }
                        } else {
                            // A non-zero code shows a failure toast and stops further paging.
                            ToastUtil2.show("请求失败");
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onLoadFailed();
                    ToastUtil2.show("网络异常");
                    loadMoreContainer.loadMoreFinish(true, false);
                }
            }

            @Override
            public boolean fail(String request, String response) {
                refreshLayout.refreshComplete();
                // Network failure puts the footer in its error state rather than marking the end
                // of the data.
                loadMoreContainer.loadMoreError(0, "网络连接失败");
                return false;
            }
        }, String.class);
    }

    /**
     * 同一天的数据合并
     */
    private void mergeLastDay() {
        // A day can be split across two pages, so the first new group is compared with the last
        // existing one. Example: existing days [Mon, Tue] and new page [Tue, Wed] give [Mon, Tue,
        // Wed], with the new Tue entries appended to the old Tue group. Only that first group is
        // compared, and nothing is added when the adapter holds no groups yet.
        try {
            if (reportList != null && reportList.size() > 0 && adapter != null && adapter.reportGroups.size() > 0) {
                int length = adapter.reportGroups.size();
                if (adapter.reportGroups.get(length - 1).getDay().equals(reportList.get(0).getDay())) {
                    List<ReportListModel> baseList = adapter.reportGroups.get(length - 1).getList();
                    baseList.addAll(reportList.get(0).getList());
                    adapter.reportGroups.get(length - 1).setList(baseList);
                    // Starts at 1 because index 0 was merged into the last existing group above.
                    for (int d = 1; d < reportList.size(); d++) {
                        adapter.reportGroups.add(reportList.get(d));
                    }
                } else {
                    // Different days mean the new groups are simply appended in server order.
                    adapter.reportGroups.addAll(reportList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载失败
     */
    private void onLoadFailed() {
    }

    /**
     * 显示全部处理对话框
     */
    private void showMarkAllReadDialog() {
        // Asks whether to mark all as read, with confirm and cancel buttons; the request is sent
        // only on confirm.
        final ConfirmDialog2 dialog = new ConfirmDialog2(activity, "是否全部标为已读?", "", "确定", "取消", "");
        dialog.show();
        dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
            @Override
            public void doConfirm(String content) {
                dialog.dismiss();
                // Sends a batch "read" edit for this report type to batchEditPath, with the
                // current user's visit id and user id.
                ReportRequest.getIns().dailyIsReadEdit(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "", reportType, "read", 1, batchEditPath, new ResponseCallback<String>() {
                    @Override
                    public void successful(String request, String response) {
                        //刷新界面
                        LoadingDialog.closeWaittingDialog();
                        AppLog.warn("edit_post", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            // On code "0" the chat unread state is updated and a "msg" update is
                            // broadcast. The list then reloads from page 1, which reads the new
                            // unread count and hides the bar once it is zero.
                            if (code.equals("0")) {
                                ChatManager.getIns().updateReportUnread("-10003", 2);
                                DataListNotifier.getIns().notifyPUpdate("msg");
                                ToastUtil2.show("操作成功");
                                initializationData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that cannot be parsed shows a network error toast and the
                            // list is not reloaded.
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String request, String response) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 展开所有的组
     */
    private void expandAllGroups() {
        // Groups added by refresh or paging start collapsed, so every group up to getGroupCount is
        // expanded after each data change.
        try {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                dailyListView.expandGroup(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 数据更新回调，更新回复个数，点赞数和赞的状态
     */
    @Override
    public void DailyUpdate(int replyNum, int LikeId, int LikeNum, int groupPosition, int childPosition) {
        // The positions index directly into adapter.reportGroups and its child lists; an
        // out-of-range position throws and is caught, leaving the data unchanged. The like id,
        // like count and reply count are set on the same child before a single redraw.
        try {
            if (adapter != null && adapter.reportGroups != null && adapter.reportGroups.size() > 0) {
                AppLog.warn("pos--1", groupPosition + "------------" + childPosition);
                adapter.reportGroups.get(groupPosition).getList().get(childPosition).setLikeId(LikeId);
                adapter.reportGroups.get(groupPosition).getList().get(childPosition).setLikeNum(LikeNum);
                adapter.reportGroups.get(groupPosition).getList().get(childPosition).setReplyNum(replyNum);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the watcher here stops DailyUpdate calls after the fragment is gone and lets
        // the notifier drop its reference.
        DataUpdateNotifier.getIns().removeDataUpdateWatcher(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 未读数刷新回调，不做处理
     */
    WorkReportAdapter.RefreshCallback reshCallback = new WorkReportAdapter.RefreshCallback() {

        @Override
        public void ReshCallBack(int ReadNum) {
        }

    };

    /**
     * 全部处理布局的点击监听
     */
    class WorkDealClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the work_deal id is handled; this listener is attached only to that layout in
            // initViews.
            switch (v.getId()) {
                case R.id.work_deal:
                    showMarkAllReadDialog();
                    break;
                default:
                    break;
            }
        }
    }

}
