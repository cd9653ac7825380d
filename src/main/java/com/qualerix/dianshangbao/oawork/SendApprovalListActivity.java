/*
 * Shows the approvals the user has sent in a pull-to-refresh list, loading them page by page from
 * OaNetApi.getApprovalLists. Opening the screen or pulling down runs loadFirstPage, which bumps
 * loadGeneration, resets pageIndex to 1 and passes a code "0" reply to handleListResponse, which
 * replaces the adapter's rows. Pulling up runs loadNextPage, which appends rows until a page comes
 * back empty and sets noMoreData. Both paths end in finishLoading, which stops the list's
 * indicators and passes noMoreData on. The activity's own successful and fail methods keep a
 * separate page counter and the approvalItems list.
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

public class SendApprovalListActivity extends BaseActivity implements ResponseCallback<String> {

    private SendApprovalListActivity context;
    private DsbListView listView;
    private LayoutInflater inflater;
    private ApprovalListAdapter adapter;
    private ImageView noDataTip;
    /**
     * Page counter read only by the activity-level successful callback. It starts at 1, so a blank
     * reply at that point shows the no-data image.
     */
    private int page = 1;
    boolean isLoading = false;
    boolean canLoadMore = true;

    /**
     * Next page to request. loadFirstPage sets it to 1 and a code "0" reply bumps it, so after the
     * first page it is 2 and loadNextPage asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Set once a next page comes back empty. onLoadMore then skips the request, and a refresh or
     * loadFirstPage clears it.
     */
    private boolean noMoreData = false;
    /**
     * Counts calls to loadFirstPage, so a load-more response sent before a refresh is ignored.
     */
    private int loadGeneration = 0;
    private List<ApprovalListModel> approvalItems = new ArrayList<>();
    /**
     * Holds the last list parsed by either loader; each reply overwrites it.
     */
    private List<ApprovalListModel> parsedList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_approval_list);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        context = this;
        inflater = LayoutInflater.from(context);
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
        setTitleContent("我发送的审批");
    }

    private void initViews() {
        noDataTip = (ImageView) findViewById(R.id.no_data_tip);
        noDataTip.setVisibility(View.GONE);

        listView = (DsbListView) findViewById(R.id.send_approval_listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onRefresh() {
                noMoreData = false;
                pageIndex = 1;
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // When the last page was already empty, no request is made. Only the footer
                // indicator is stopped, so it does not keep spinning.
                if (noMoreData) {
                    finishLoading();
                } else {
                    loadNextPage();
                }
            }

            @Override
            public void onShowTopView(int y) {

            }
        });

        adapter = new ApprovalListAdapter(SendApprovalListActivity.this);
        listView.setAdapter(adapter);

        // The first load starts only after the adapter is attached, so the reply always has an
        // adapter to fill.
        loadFirstPage();
    }

    private void loadFirstPage() {
        // The increment comes before the request is sent, so any loadNextPage callback holding the
        // old value returns early from then on.
        loadGeneration++;
        noMoreData = false;
        pageIndex = 1;
        LoadingDialog.showWaittingDialog(context);
        // The arguments are the user's visit id, the user id as text, the two fixed "2" values and
        // the page. The reply is delivered as a String.
        OaNetApi.getIns().getApprovalLists(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "2", "2", pageIndex, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String result) {
                LoadingDialog.closeWaittingDialog();

                AppLog.w("huibao_post", result);
                try {
                    // An empty body changes nothing on screen apart from stopping the refresh
                    // indicator.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject objRoot = new JSONObject(result);
                        // Code "0" bumps pageIndex before calling handleListResponse, which parses
                        // the same body again. Any other code hides the list and shows the no-data
                        // image.
                        if (objRoot.getString("code").equals("0")) {
                            pageIndex++;
                            handleListResponse(result);
                        } else {
                            finishLoading();
                            listView.setmTotalItemCount();
                            listView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        finishLoading();
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or that lacks "code", lands here. The indicators
                    // stop and a 网络异常 toast shows, while the rows already on screen stay.
                    e.printStackTrace();
                    finishLoading();
                    ToastUtil2.show("网络异常");
                }
            }

            @Override
            public boolean fail(String tag, String error) {
                // On failure the dialog closes and the indicators stop; the rows already shown
                // stay.
                LoadingDialog.closeWaittingDialog();
                finishLoading();
                return false;
            }
        }, String.class);

    }

    /**
     * Fills the list with the first page. "data" is read as a string and parsed again, and
     * "result" holds a JSON array of ApprovalListModel. An empty value, or the strings "暂无数据" or
     * "null", counts as no data and shows the no-data image.
     */
    private void handleListResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject objRoot = new JSONObject(result);
                if (objRoot.getString("code").equals("0")) {
                    JSONObject data = new JSONObject(objRoot.getString("data"));
                    String resultInfo = data.getString("result");
                    if (!TextUtils.isEmpty(resultInfo) && !resultInfo.equals("暂无数据") && !resultInfo.equals("null")) {
                        Gson gson = new Gson();
                        parsedList = gson.fromJson(resultInfo, new TypeToken<List<ApprovalListModel>>() {
                        }.getType());
                        if (parsedList != null && parsedList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataTip.setVisibility(View.GONE);

                            // Clearing before adding makes a refresh replace the rows instead of
                            // appending page 1 after pages already loaded.
                            adapter.clear();
                            adapter.addItemLast(parsedList);
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                        }

                    } else {
                        listView.setVisibility(View.GONE);
                        noDataTip.setVisibility(View.VISIBLE);
                    }
                    // The indicators stop and setmTotalItemCount runs whether or not rows were
                    // found.
                    finishLoading();
                    listView.setmTotalItemCount();
                } else {
                    finishLoading();
                    listView.setmTotalItemCount();
                    listView.setVisibility(View.GONE);
                    noDataTip.setVisibility(View.VISIBLE);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            finishLoading();
            ToastUtil2.show("网络异常");
        }
    }

    /**
     * Appends the page at pageIndex without the waiting dialog. A non-"0" code shows a toast and
     * stops the footer indicator.
     */
    private void loadNextPage() {
        // Captures the generation when the request is made. If a refresh runs in between,
        // loadGeneration changes and the success callback returns without doing anything.
        final int generation = loadGeneration;
        OaNetApi.getIns().getApprovalLists(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "2", "2", pageIndex, new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String result) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        AppLog.w("huibao_post", result);
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject objRoot = new JSONObject(result);
                                if (objRoot.getString("code").equals("0")) {
                                    // Bumped as soon as the code is "0", even if the page turns
                                    // out empty, so pageIndex always points one past the last page
                                    // that succeeded.
                                    pageIndex++;

                                    JSONObject data = new JSONObject(objRoot.getString("data"));
                                    String resultInfo = data.getString("result");
                                    if (!TextUtils.isEmpty(resultInfo) && !resultInfo.equals("暂无数据") && !resultInfo.equals("null")) {
                                        Gson gson = new Gson();
                                        parsedList = gson.fromJson(resultInfo, new TypeToken<List<ApprovalListModel>>() {
                                        }.getType());
                                        if (parsedList != null && parsedList.size() > 0) {
                                            // Appended without clearing, so page 2's rows follow
                                            // page 1's.
                                            adapter.addItemLast(parsedList);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // An empty page marks the end. finishLoading below
                                            // passes that to the list, and later pulls stop early
                                            // in onLoadMore.
                                            noMoreData = true;
                                        }
                                    } else {
                                        noMoreData = true;
                                    }
                                    finishLoading();
                                } else {
                                    finishLoading();
                                    // A non-"0" code keeps pageIndex unchanged, so the next pull
                                    // asks for the same page again.
                                    ToastUtil2.show("请求失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishLoading();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String tag, String error) {
                        // A failure from an older generation leaves the indicators alone, because
                        // the newer load owns them.
                        if (generation == loadGeneration) {
                            finishLoading();
                        }
                        return false;
                    }
                }, String.class);
    }

    /**
     * Runs on every finishing path. It stops both indicators because the same method serves
     * refresh and load-more.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    /**
     * Separate reply handler that reads "data.result" as a JSONArray and adds each element, parsed
     * with Gson, to approvalItems. A blank reply while page is 1, or an empty array with nothing
     * collected yet, shows the no-data image. An empty array after earlier items shows a 没有更多了
     * toast. Only JSONException is caught here.
     */
    @Override
    public void successful(String tag, String result) {
        LoadingDialog.closeWaittingDialog();
        if (StringUtil2.isBlank(result)) {
            if (page == 1) {
                listView.setVisibility(View.GONE);
                noDataTip.setVisibility(View.VISIBLE);
            }
        } else {
            AppLog.w("detail_post", result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getString("code").equals("0")) {
                    // page advances on every code "0" reply, before the array is checked.
                    page++;
                    JSONObject listData = jsonObj.getJSONObject("data");
                    JSONArray jsonArray = listData.optJSONArray("result");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final ApprovalListModel listItem = new ApprovalListModel();
                            Gson gson = new Gson();
                            ApprovalListModel model = gson.fromJson(jsonArray.opt(i).toString(),
                                    ApprovalListModel.class);
                            approvalItems.add(model);
                        }
                    } else {
                        if (approvalItems.size() > 0) {
                            ToastUtil2.show("没有更多了");
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean fail(String tag, String error) {
        // A failure changes nothing on screen.
        return false;
    }
}
