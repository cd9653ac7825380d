/*
 * Shows the approvals the user has received in a list with pull-to-refresh and load-more.
 * initViews wires the DsbListView listener and calls loadFirstPage, which resets paging, requests
 * page 1 and hands a successful reply to parseApprovals, which replaces the adapter's contents.
 * loadNextPage requests the current page and appends to the list. The page counter, the noMoreData
 * flag and loadGeneration are shared between the two loaders. stopLoading ends both list spinners
 * and pushes the flag to the footer. The activity also implements ResponseCallback itself, parsing
 * into the approvals list with its own pageIndex counter.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ApprovalListAdapter;
import com.qualerix.dianshangbao.oawork.model.ApprovalListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;

/**
 * 我收到的审批
 */
public class ReceiveApprovalListActivity extends BaseActivity implements ResponseCallback<String> {
    private DsbListView listView;
    private ApprovalListAdapter listAdapter;
    private ReceiveApprovalListActivity activity;
    private LayoutInflater inflater;
    private ImageView noDataImage;

    /*分页*/
    private int  pageIndex = 1;
    boolean loadingMore = false, hasMore = true;
    /**
     * The next page to request. It is reset to 1 by a refresh and incremented after each reply
     * with code "0", so after the first page a load-more asks for page 2.
     */
    private  int page = 1;    //页码
    /**
     * Set when a next-page reply is empty. It stops further load-more requests and is shown by the
     * footer through stopLoading.
     */
    private  boolean  noMoreData = false;
    /**
     * Counts calls to loadFirstPage, so a load-more reply sent before a refresh is ignored.
     */
    private int loadGeneration = 0;
    /**
     * Filled only by the activity-level successful callback; the adapter's rows come from
     * fetchedApprovals.
     */
    private  List<ApprovalListModel> approvals = new ArrayList<ApprovalListModel>();
    /**
     * Holds the most recently parsed page and is overwritten by every reply.
     */
    private  List<ApprovalListModel> fetchedApprovals = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_approval_list);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);
        // title
        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("我收到的审批");
    }

    private void initViews() {
        noDataImage = (ImageView) findViewById(R.id.no_data_tip);
        noDataImage.setVisibility(View.GONE);
        listView = (DsbListView) findViewById(R.id.send_approval_listview);
        // Both pull directions are enabled; a refresh restarts from page 1 and load-more continues
        // from page.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onRefresh() {
                noMoreData = false;
                page = 1;
                loadFirstPage();
            }
            @Override
            public void onLoadMore() {
                // Once the list is exhausted, a pull only ends the footer spinner and sends no
                // request.
                if (noMoreData) { stopLoading(); }
                else {
                    loadNextPage();
                }
            }
            @Override
            public void onShowTopView(int visible) {

            }
        });
        listAdapter = new ApprovalListAdapter(activity);
        listView.setAdapter(listAdapter);
        // The first page loads as soon as the views are ready.
        loadFirstPage();

    }

    private void loadFirstPage() {
        // Bumping the generation before sending makes any outstanding load-more reply see a
        // mismatch and drop itself.
        loadGeneration++;
        noMoreData = false;
        page = 1;
        LoadingDialog.showWaittingDialog(activity);
        OaNetApi.getIns().getApprovalLists(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "2", "1", page, new ResponseCallback<String>() {
                    @Override
                    public void successful(String methodName, String result) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.warn("huibao_post", result);
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    // Advanced before parsing, so the next load-more requests page
                                    // 2.
                                    page++;
                                    // parseApprovals parses the full response again and repeats
                                    // the code check.
                                    parseApprovals(result);
                                } else {
                                    // A non-zero code hides the list and shows the empty-state
                                    // image.
                                    stopLoading();
                                    listView.setmTotalItemCount();
                                    listView.setVisibility(View.GONE);
                                    noDataImage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An empty body only ends the spinners and leaves the current list
                                // on screen.
                                stopLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopLoading();
                            ToastUtil2.show("网络异常");
                        }
                    }
                    @Override
                    public boolean fail(String methodName, String result) {
                        LoadingDialog.closeWaittingDialog();
                        stopLoading();
                        return false;
                    }
                },String.class);
    }

    /**
     * Reads "data" as a JSON string whose "result" holds the array. An empty result, "暂无数据" or
     * "null" shows the empty state. A non-empty page clears the adapter before adding, so a
     * refresh never duplicates rows.
     */
    private void parseApprovals(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                String code = object.getString("code");
                if (code.equals("0")) {
                    JSONObject data = new JSONObject(object.getString("data"));
                    String resultJson = data.getString("result");
                    if (!TextUtils.isEmpty(resultJson) && !resultJson.equals("暂无数据")  && !resultJson.equals("null")) {
                        Gson gs = new Gson();
                        fetchedApprovals = gs.fromJson(resultJson, new TypeToken<List<ApprovalListModel>>() {
                        }.getType());
                        if (fetchedApprovals != null && fetchedApprovals.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataImage.setVisibility(View.GONE);
                            listAdapter.clear();
                            listAdapter.addItemLast(fetchedApprovals);  // 刷新列表
                            listAdapter.notifyDataSetChanged();
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataImage.setVisibility(View.VISIBLE);
                    }
                    // Runs for both an empty and a non-empty page, so the spinners always stop
                    // after a code "0" reply.
                    stopLoading();
                    listView.setmTotalItemCount();
                } else {
                    stopLoading();
                    listView.setmTotalItemCount();
                    listView.setVisibility(View.GONE);
                    noDataImage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopLoading();
            ToastUtil2.show("网络异常");
        }
    }

    /**
     * Captures the generation at send time and shows no loading dialog.
     */
    private void loadNextPage() {
        final int generation = loadGeneration;
        OaNetApi.getIns().getApprovalLists(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "2", "1", page, new ResponseCallback<String>() {
                    @Override
                    public void successful(String methodName, String result) {
                        // Drops stale replies. For example, a load-more sent at generation 3,
                        // followed by a refresh that moves it to 4, is discarded, so it neither
                        // appends an old page nor advances page.
                        if (generation != loadGeneration) {
                            return;
                        }
                        AppLog.warn("s_post", result);
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    // page advances only when the code is "0"; a failed page is
                                    // requested again on the next pull.
                                    page++;
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    String resultJson = data.getString("result");
                                    if (!TextUtils.isEmpty(resultJson) && !resultJson.equals("暂无数据") && !resultJson.equals("null")) {
                                        Gson gs = new Gson();
                                        fetchedApprovals = gs.fromJson(resultJson, new TypeToken<List<ApprovalListModel>>() {
                                        }.getType());
                                        if (fetchedApprovals != null && fetchedApprovals.size() > 0) {
                                            // Appends without clearing, which keeps the rows
                                            // already loaded.
                                            listAdapter.addItemLast(fetchedApprovals);  // 刷新列表
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            // An empty page marks the list exhausted, and later
                                            // onLoadMore calls short-circuit.
                                            noMoreData = true;
                                        }
                                    } else {
                                        noMoreData = true;
                                    }
                                    // Passes the updated noMoreData to the footer.
                                    stopLoading();
                                } else {
                                    stopLoading();
                                    ToastUtil2.show("请求失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopLoading();
                            ToastUtil2.show("网络异常");
                        }
                    }
                    @Override
                    public boolean fail(String methodName, String result) {
                        // A stale failure leaves the spinners of the newer refresh running.
                        if (generation == loadGeneration) {
                            stopLoading();
                        }
                        return false;
                    }
                },String.class);
    }

    /*停止刷新*/
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    @Override
    public void successful(String methodName, String result) {
        LoadingDialog.closeWaittingDialog();
        AppLog.warn("detail_post", result + "---");
        if (StringUtil2.isBlank(result)) {
            if (pageIndex == 1) {
                listView.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
            }
        } else {
            AppLog.warn("detail_post", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if(code.equals("0")){
                    // pageIndex advances only on code "0". Here "data" is read as a nested object,
                    // unlike the string form parsed by the loaders above.
                    pageIndex++;
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray array = data.optJSONArray("result");
                    if (array != null && array.length() > 0) {
                        // Each array element is converted back to text and parsed on its own, then
                        // appended to approvals.
                        for (int i = 0; i < array.length(); i++) {
                            ApprovalListModel approvalModel = new ApprovalListModel();
                            Gson gs =new Gson();
                            approvalModel =gs. fromJson(array.opt(i).toString(), ApprovalListModel.class);
                            approvals.add(approvalModel);
                        }
                    } else {
                        // An empty array shows "没有更多了" if items are already held; otherwise it
                        // switches to the empty-state image.
                        if(approvals.size() >0 ){
                            ToastUtil2.show("没有更多了");
                        }else{
                            listView.setVisibility(View.GONE);
                            noDataImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @Override
    public boolean fail(String methodName, String result) {
        return false;
    }

}
