/*
 * Searches work reports by keyword and shows the matches in an ExpandableListView grouped by day,
 * with pull-to-refresh and automatic load-more from the cube-views library. A new search (editor
 * action or pull) runs initializationData: it resets paging, copies the typed keyword into
 * searchKeyword, and handleReportResponse replaces the adapter's groups. Load-more runs
 * loadMoreReports with searchKeyword, and mergeReports joins each new page onto
 * adapter.reportGroups, continuing the last day's group when a page starts on the same day. Every
 * group is expanded after each update, and group clicks are consumed, so groups cannot collapse.
 * Leaving through cancel or back returns RESULT_OK with an empty "result" extra.
 */
package com.qualerix.dianshangbao.oawork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.adapter.WorkReportExpandAdapter;
import com.qualerix.dianshangbao.oawork.model.ReportListModel;
import com.qualerix.dianshangbao.oawork.model.ReportModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.view.ClearEditText;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.ReportRequest;
import unnamed.LoadingDialog;
import unnamed.FileUtils;
import unnamed.AppLog;
import unnamed.ToastUtil2;

import com.qualerix.dianshangbao.net.ResponseCallback;

public class ReportSearchActivity extends BaseActivity implements View.OnClickListener {
    private ReportSearchActivity activity;
    private ClearEditText searchInput;
    private Button cancelButton;

    private ExpandableListView listView;

    private WorkReportExpandAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private boolean loading = false;
    private FrameLayout noDataTip;
    private TextView searchTip;

    boolean flagA = false;
    boolean flagB = true;

    //分页
    private int pageIndex = 1;
    /**
     * Holds only the last page parsed; the accumulated groups live in adapter.reportGroups.
     */
    private List<ReportModel> reportList = null;
    /**
     * Sent with every request and given to the adapter, so search results are rendered as this
     * report type.
     */
    private int reportType = 3;
    /**
     * Sent with every new search and refresh. It starts empty.
     */
    private String keyword = "";
    /**
     * Keyword of the results shown, sent with load-more.
     */
    private String searchKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_search);
        activity = this;
        initView();

    }

    private void initView() {
        searchInput = (ClearEditText) findViewById(R.id.oa_search_input);

        cancelButton = (Button) findViewById(R.id.oa_search_cancel);
        cancelButton.setOnClickListener(this);

        noDataTip = (FrameLayout) findViewById(R.id.no_data_tip);


        //设置展开的列表
        listView = (ExpandableListView) findViewById(R.id.daily_list_view);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //拦截组点击，分组不会收起
                return true;
            }
        });

        try {
            // Build.VERSION.SDK is a string, so it is parsed before the comparison;
            // setOverScrollMode exists from API level 9, and the catch covers a value that does
            // not parse.
            if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.message_attence_ptr_pull_refresh);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.message_attence_list_view_container);

        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh calls initializationData, which sends the current keyword. Text
                // that was typed but not yet submitted is therefore searched by a pull.
                loading = false;
                pageIndex = 1;
                initializationData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list has no children, or when it is scrolled to
                // the first item and that item's top is not above the top padding. The
                // short-circuit avoids calling getChildAt(0) on an empty list.
                return (listView.getChildCount() <= 0 || (listView.getFirstVisiblePosition() <= 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop()));
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.message_attence_list_view_container);
        // loadmore
        CommonLoadMoreFooterView footerView = new CommonLoadMoreFooterView(activity);
        // The footer starts hidden; the container shows and updates it through the UI handler set
        // below.
        footerView.setVisibility(View.GONE);
        loadMoreContainer.setLoadMoreView(footerView);
        loadMoreContainer.setLoadMoreUIHandler(footerView);
        // With auto load-more on, the container calls onLoadMore by itself when the list is
        // scrolled to the bottom.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                loadMoreReports();
            }
        });

        adapter = new WorkReportExpandAdapter(activity, listView);
        adapter.setType(reportType);
        listView.setAdapter(adapter);


        searchInput.setTextWatcherClearEditText(new ClearEditText.TextWatcherClearEditText() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    keyword = searchInput.getText().toString();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Soft keyboards report the search action with a null KeyEvent, so the event is
                // null-checked before the Enter key test.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager) searchInput.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    keyword = searchInput.getText().toString();
                    initializationData();
                    return true;
                }
                return false;
            }
        });

        // 使输入法在0.5秒后自动弹出
        searchTip = (TextView) findViewById(R.id.search_tip);
        // Timer runs the task on its own background thread rather than on the main thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(searchInput, 0);
            }
        }, 500);
    }


    /**
     * Starts a new search: clears paging state, snapshots keyword into searchKeyword so that later
     * load-more pages use the same term, shows the loading dialog and requests page 1 with page
     * size 10.
     */
    public void initializationData() {
        loading = false;
        pageIndex = 1;
        searchKeyword = keyword;
        //显示 loading
        LoadingDialog.showWaittingDialog(activity);
        //访问网络获取列表数据
        ReportRequest.getIns().getReportList(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                "" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), reportType, keyword, pageIndex, 10, new ResponseCallback<String>() {
            @Override
            public void successful(String s, String resp) {
                // Called on success and on failure, so the pull header stops whether this search
                // came from a pull or from the keyboard.
                refreshLayout.refreshComplete();
                //关闭loading
                LoadingDialog.closeWaittingDialog();
                AppLog.w("repoert", resp);
                try {
                    // An empty body leaves the list and tips unchanged.
                    if (!TextUtils.isEmpty(resp)) {
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.getString("code").equals("0")) {
                            // handleReportResponse parses the whole response string again; the
                            // page counter is advanced here because only this caller handles first
                            // pages.
                            pageIndex++;
                            handleReportResponse(resp);
                        } else {
                            // A non-zero code hides the list, shows the no-data view and tells the
                            // footer the result was empty.
                            listView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                            loadMoreContainer.loadMoreFinish(true, false);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String s, String s1) {
                // 关闭 刷新
                refreshLayout.refreshComplete();
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    /**
     * 处理网络返回结果
     *
     * @param resp
     */
    private void handleReportResponse(String resp) {
        try {
            if (!TextUtils.isEmpty(resp)) {
                JSONObject jsonObject = new JSONObject(resp);
                if (jsonObject.getString("code").equals("0")) {
                    JSONObject json_data = new JSONObject(jsonObject.getString("data"));
                    String result = json_data.getString("result");
                    // An empty result, the "暂无数据" marker and the literal text "null" are all
                    // treated as no matches.
                    if (!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("null")) {
                        Gson gson = new Gson();
                        reportList = gson.fromJson(result, new TypeToken<List<ReportModel>>() {
                        }.getType());
                        if (reportList != null && reportList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataTip.setVisibility(View.GONE);
                            adapter.clear();
                            adapter.addItemLast(reportList);
                            adapter.setIsSearch(true, keyword);
                            adapter.notifyDataSetChanged();
                            // Groups are expanded after notifyDataSetChanged, so the new groups
                            // exist in the list when expandGroup is called.
                            expandAllGroups();
                            loadMoreContainer.loadMoreFinish(false, true);
                            searchTip.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                            loadMoreContainer.loadMoreFinish(true, false);
                        }

                    } else {
                        listView.setVisibility(View.GONE);
                        noDataTip.setVisibility(View.VISIBLE);
                        loadMoreContainer.loadMoreFinish(true, false);

                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataTip.setVisibility(View.VISIBLE);
                    loadMoreContainer.loadMoreFinish(true, false);

                }
            }
        } catch (Exception e) {
            // A parse failure shows a toast and puts the footer into its error state instead of
            // marking the end.
            e.printStackTrace();
            ToastUtil2.show("网络异常");
            loadMoreContainer.loadMoreError(0, "网络连接失败");
        }
    }

    /**
     * Requests the next page with searchKeyword rather than keyword, so the appended pages match
     * the results on screen even after the input text has been edited. No loading dialog is shown
     * for these requests.
     */
    private void loadMoreReports() {
        ReportRequest.getIns().getReportList(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                "" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), reportType, searchKeyword, pageIndex, 10, new ResponseCallback<String>() {
            @Override
            public void successful(String s, String resp) {
                refreshLayout.refreshComplete();
                AppLog.w("huibao_post", resp);
                // The raw response is also written through FileUtils.writeLog.
                FileUtils.writeLog(resp);
                //处理数据
                try {
                    if (!TextUtils.isEmpty(resp)) {
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.getString("code").equals("0")) {
                            pageIndex++;
                            JSONObject json_data = new JSONObject(jsonObject.getString("data"));
                            String result = json_data.getString("result");
                            if (!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("null")) {
                                Gson gson = new Gson();
                                reportList = gson.fromJson(result, new TypeToken<List<ReportModel>>() {
                                }.getType());
                                if (reportList != null && reportList.size() > 0) {
                                    mergeReports();

                                    // mergeReports has already changed adapter.reportGroups in
                                    // place; that same list is handed back to the adapter so it
                                    // redraws.
                                    adapter.setData(adapter.reportGroups);
                                    expandAllGroups();
                                    loadMoreContainer.loadMoreFinish(false, true);
                                } else {
                                    loadMoreContainer.loadMoreFinish(true, false);
                                }
                            } else {
                                loadMoreContainer.loadMoreFinish(true, false);
                            }
                        } else {
                            // A non-zero code shows a toast and ends paging, whereas a transport
                            // failure in fail puts the footer into its error state.
                            ToastUtil2.show("请求失败");
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                    loadMoreContainer.loadMoreFinish(true, false);
                }
            }

            @Override
            public boolean fail(String s, String s1) {
                refreshLayout.refreshComplete();
                loadMoreContainer.loadMoreError(0, "网络连接失败");
                return false;
            }
        }, String.class);
    }

    /**
     * Appends a load-more page to adapter.reportGroups. A day can be split across pages: for
     * example, with groups [Mon, Tue] on screen and a page [Tue(2 items), Wed], the two Tue items
     * join the last group and Wed is added, giving [Mon, Tue, Wed]. When the days differ, every
     * group is appended. Nothing is merged when either list is empty, and any exception, such as a
     * null day, is only printed.
     */
    private void mergeReports() {
        try {
            if (null != reportList && reportList.size() > 0 && adapter != null && adapter.reportGroups.size() > 0) {
                int groupCount = adapter.reportGroups.size();
                if (adapter.reportGroups.get(groupCount - 1).getDay().equals(reportList.get(0).getDay())) {
                    List<ReportListModel> list = adapter.reportGroups.get(groupCount - 1).getList();
                    list.addAll(reportList.get(0).getList());
                    adapter.reportGroups.get(groupCount - 1).setList(list);
                    for (int i = 1; i < reportList.size(); i++) {
                        adapter.reportGroups.add(reportList.get(i));
                    }
                } else {
                    adapter.reportGroups.addAll(reportList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开所有的组
     */
    private void expandAllGroups() {
        // Every group is expanded, because collapsing is blocked by the group click listener.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }


    @Override
    public void onClick(View view) {
        new Bundle();
        switch (view.getId()) {
            // Cancel ends the screen with RESULT_OK and an empty "result" extra, the same result
            // as the back key below.
            case R.id.oa_search_cancel:
                Intent intent = new Intent();
                intent.putExtra("result", "");
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here (repeat count 0); repeated key events go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("result", "");
            activity.setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
