/*
 * Shows a pull-to-refresh list of new-employee applications fetched over the network. onCreate
 * sets the layout and calls baseInit, which sets up the title bar and the list view and then
 * requests the first page, and onStart requests it again. Each reply arrives in a callback that
 * parses the JSON, fills the adapter and calls finishLoading to stop the list's refresh and
 * load-more indicators. The fields pageIndex and noMoreData are shared by the refresh handler, the
 * reply callback and finishLoading.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.model.SearchComModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.List;

import org.json.JSONObject;

import unnamed.ApplyNoticeAdapter;
import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.ToastUtil2;

public class EmployeeApplyActivity extends BaseActivity {
    /**
     * Holds this instance so the anonymous listener and callback code can pass it as a context;
     * baseInit sets it before initView builds the adapter with it.
     */
    private EmployeeApplyActivity activity;
    private DsbListView listView;
    private ApplyNoticeAdapter adapter;
    boolean refreshing = false;
    boolean loadMoreEnabled = true;
    /**
     * Starts at 1, is reset to 1 by a pull-down refresh and rises by one after each reply with
     * code "0".
     */
    private int pageIndex = 1;
    /**
     * Passed to the list in finishLoading; in this class only the refresh handler writes it,
     * setting it to false.
     */
    private boolean noMoreData = false;
    private int listType = 0;
    /**
     * Holds the list parsed from the latest successful reply that carried rows.
     */
    private List<SearchComModel> items = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_apply);
        // Must run after setContentView, because initView looks up the list view inside that
        // layout.
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        initTitle();
        initView();
        loadData(true);
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("新员工申请列表");
    }

    private void initView() {
        Bundle data = new Bundle();
        // The launching intent must carry extras, or getExtras() returns null and this call
        // throws; getInt gives 0 when the "type" key is absent.
        listType = getIntent().getExtras().getInt("type");

        listView = (DsbListView) findViewById(R.id.message_notice_listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setXListViewListener(new DsbListView.XListViewListener() {

            @Override
            public void onShowTopView(int arg0) {

            }

            @Override
            public void onRefresh() {
                // Paging state is reset before page one is fetched again with isRefresh true, so
                // the reply replaces the rows instead of adding to them.
                noMoreData = false;
                pageIndex = 1;
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // Requests nothing and only stops the indicators, so the load-more footer closes
                // at once.
                finishLoading();
            }
        });
        adapter = new ApplyNoticeAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        LoadingDialog.showWaittingDialog(activity);
        // The user is identified by the visit id and the user ID, turned into a string with +"";
        // the callback's successful or fail method gets the outcome.
        OaNetApi.getIns().getNewMemberApplyList(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID()+"", new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String data) {
                        // The dialog is closed before parsing, so it closes on every path the
                        // parse can take, including an exception.
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("apply_post", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.getString("code");
                            // Only code "0" counts as success. Any other code shows a failure
                            // toast and stops the indicators.
                            if (code.equals("0")) {
                                // Advances once per successful reply, for example from 1 to 2
                                // after the first page.
                                pageIndex++;
                                // The "data" field is read as a string and parsed again as its own
                                // JSON object.
                                JSONObject jse = new JSONObject(jsonObject.getString("data"));
                                String result = jse.getString("result");
                                String total_records = null;
                                // Read only when it is non-empty and not the text "null";
                                // non-numeric text makes Integer.valueOf throw, which the catch
                                // below turns into the network-error toast.
                                if (!TextUtils.isEmpty(jse.getString("total_records")) && !jse.getString("total_records").equals("null")) {
                                    total_records = jse.getString("total_records");
                                    int count = Integer.valueOf(total_records);
                                }

                                Gson gson = new Gson();
                                // An empty result, "暂无数据" or "false" means no rows. A refresh
                                // empties the adapter first, so no stale rows remain.
                                if (isRefresh) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                if (!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("false")) {
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<SearchComModel> type, which Gson needs to build model
                                    // objects for the elements.
                                    items = gson.fromJson(result, new TypeToken<List<SearchComModel>>(){}.getType());
                                    // An empty parsed list adds nothing to the adapter.
                                    if (items != null && items.size() > 0) {
                                        if (isRefresh) {
                                            adapter.clear();
                                            adapter.setItems(items);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.setItems(items);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                if (isRefresh) {
                                    finishLoading();
                                    listView.setmTotalItemCount();
                                } else {
                                    finishLoading();
                                }
                            }else {
                                ToastUtil2.show("请求失败");
                                finishLoading();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                            finishLoading();
                        }
                    }

                    @Override
                    public boolean fail(String errorNo, String strMsg) {
                        // A failed request gets no toast, only the dialog closing and the
                        // indicators stopping.
                        LoadingDialog.closeWaittingDialog();
                        finishLoading();
                        return false;
                    }
                }, String.class);
    }

    private void finishLoading() {
        // Both indicators are stopped whichever gesture started the load, then the list is told
        // whether more data exists.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate on first launch, and again on each return to the
        // screen, so the list is fetched from the start whenever the screen becomes visible.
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
