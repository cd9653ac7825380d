/*
 * Loads the approvals awaiting the user page by page into a pull-to-refresh list, and swaps the
 * list for an empty-state image when there are none. initViews wires the list listener and starts
 * the first load. Every load goes through loadPage, whose callback parses the reply, replaces or
 * extends the adapter's rows and ends the list's refresh or load-more state through stopLoading.
 * The fields page, noMoreData and loadGeneration are shared between the listener and the callback:
 * a refresh resets the first two and bumps the third, so replies to older requests are dropped.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.ToastUtil2;

/**
 * 待我审批
 * <p>
 * The approvals (flow type "2") waiting for the current user, list type "3" of the approval list
 * request. Pull down reloads page 1, pull up appends the next page; an empty page ends paging.
 * Rows open the leave or expense approval screen through ApprovalListAdapter.
 */
public class WaiteMeApprovalListActivity extends BaseActivity {

    private static final String FLOW_TYPE = "2";
    private static final String LIST_TYPE_WAIT = "3";

    private WaiteMeApprovalListActivity activity;
    private DsbListView listView;
    private ImageView noDataImage;
    private ApprovalListAdapter listAdapter;

    /**
     * Next page to request; it moves on after every reply with code "0".
     */
    private int page = 1;
    /**
     * Set when a successful reply carries no rows; load-more then only stops the list instead of
     * sending a request, until a refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Counts first-page loads, so a load-more reply sent before a refresh is ignored.
     */
    private int loadGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waite_me_approval_list);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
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
        setTitleContent("待我审批的");
    }

    private void initViews() {
        noDataImage = (ImageView) findViewById(R.id.waite_me_approval_no_data);
        noDataImage.setVisibility(View.GONE);
        listView = (DsbListView) findViewById(R.id.waite_me_approval_listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadPage(true);
            }

            @Override
            public void onLoadMore() {
                // Once an empty page has come back, asking again would return nothing, so the pull
                // indicator is just ended and the flag passed to the list.
                if (noMoreData) {
                    stopLoading();
                } else {
                    loadPage(false);
                }
            }

            @Override
            public void onShowTopView(int visible) {
            }
        });
        listAdapter = new ApprovalListAdapter(activity);
        listView.setAdapter(listAdapter);
        // The first load runs as a refresh, so it resets paging and shows the loading dialog.
        loadPage(true);
    }

    /**
     * refresh true asks for page 1 under a loading dialog and replaces the rows; false appends
     * the next page.
     */
    private void loadPage(final boolean refresh) {
        if (refresh) {
            // Bumping the generation before the request makes every earlier reply, including an
            // in-flight load-more for an old page number, fail the check in the callback.
            loadGeneration++;
            page = 1;
            noMoreData = false;
            LoadingDialog.showWaittingDialog(activity);
        }
        // Captured per request and compared with the field when the reply arrives.
        final int generation = loadGeneration;
        OaNetApi.getIns().getApprovalLists(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", FLOW_TYPE, LIST_TYPE_WAIT, page,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String methodName, String result) {
                        if (refresh) {
                            // The dialog is closed before the generation check, so an outdated
                            // refresh still dismisses the dialog it opened.
                            LoadingDialog.closeWaittingDialog();
                        }
                        // Example: a load-more for page 3 is sent while the generation is 1, then
                        // a pull-down makes it 2; the page-3 reply sees 1 != 2 and returns, so its
                        // rows are not appended after the fresh page 1.
                        if (generation != loadGeneration) {
                            return;
                        }
                        AppLog.w("wait_approval", result);
                        try {
                            if (TextUtils.isEmpty(result)) {
                                stopLoading();
                                return;
                            }
                            JSONObject object = new JSONObject(result);
                            // A non-"0" code leaves page unchanged, so the same page is asked for
                            // next time; a refresh shows the empty image, a load-more shows a
                            // toast.
                            if (!object.getString("code").equals("0")) {
                                stopLoading();
                                if (refresh) {
                                    showEmpty(true);
                                } else {
                                    ToastUtil2.show("请求失败");
                                }
                                return;
                            }
                            page++;
                            // "data" is read as a string and parsed again, and its "result" field
                            // holds the rows as JSON array text, hence the Gson step below.
                            JSONObject data = new JSONObject(object.getString("data"));
                            String resultStr = data.getString("result");
                            List<ApprovalListModel> approvals = null;
                            // "暂无数据" and "null" are the server's words for an empty page.
                            if (!TextUtils.isEmpty(resultStr) && !resultStr.equals("暂无数据") && !resultStr.equals("null")) {
                                approvals = new Gson().fromJson(resultStr, new TypeToken<List<ApprovalListModel>>() {
                                }.getType());
                            }
                            if (refresh) {
                                // Clearing only here, after the code check, means a refresh that
                                // fails or throws leaves the old rows in the adapter.
                                listAdapter.clear();
                            }
                            if (approvals != null && approvals.size() > 0) {
                                listAdapter.addItemLast(approvals);
                            } else {
                                // A page with no rows, the first page included, ends paging; the
                                // flag stays true until the next refresh.
                                noMoreData = true;
                            }
                            listAdapter.notifyDataSetChanged();
                            // Decided from the adapter's total rather than this page, so an empty
                            // load-more page after earlier rows keeps the list visible.
                            showEmpty(listAdapter.getCount() == 0);
                            stopLoading();
                            if (refresh) {
                                listView.setmTotalItemCount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopLoading();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String methodName, String result) {
                        if (refresh) {
                            LoadingDialog.closeWaittingDialog();
                        }
                        // A stale failure must not stop the indicator of the newer request that is
                        // still running.
                        if (generation == loadGeneration) {
                            stopLoading();
                        }
                        return false;
                    }
                }, String.class);
    }

    private void showEmpty(boolean empty) {
        // Shows exactly one of the list and the empty image.
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        noDataImage.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /*停止刷新*/
    private void stopLoading() {
        // Both stops are called because the caller can be in either a refresh or a load-more, and
        // the current noMoreData flag is handed to the list every time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }
}
