/*
 * Shows a paged, pull-to-refresh list of the current user's pending work messages, where each row
 * can be approved, rejected or opened in a detail screen. onCreate reads the intent extras and
 * registers a broadcast receiver, then builds the views. A delayed autoRefresh loads page 1
 * through loadPage, and scrolling to the end loads later pages through loadNextPage. Both paths go
 * through updateList, which changes dataList, the list the adapter also reads. Approval results,
 * from this screen's own request or from a "deal_work_callback" broadcast carrying a row position,
 * update that row in place.
 */
package com.qualerix.dianshangbao.oawork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.WaitWorkAdapter;
import com.qualerix.dianshangbao.oawork.model.MessageWaittingWorkModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.dialog.TipDialog;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.weidiget.loadmore.CommonLoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageApi;
import unnamed.ToastUtil2;
import unnamed.DataListNotifier;
import unnamed.AppLog2;
import unnamed.DialogUtil;
import unnamed.StringUtil3;

/**
 * Acts as its own toolbar listener; the left and right image callbacks do work, while both text
 * callbacks just return false.
 */
public class MessageForWaittingWorkActivity extends BaseActivity implements CommonToolbarListener {


    /**
     * Used as the log tag when loadPage logs each raw response body.
     */
    public final String TAG = "MessageForWaittingWorkActivity";
    private CommonToolBar toolBar;

    private PtrClassicFrameLayout ptrRefreshLayout;
    private ListView listView;
    private WaitWorkAdapter adapter;
    private LoadMoreListViewContainer loadMoreContainer;

    private ImageView emptyView;

    /**
     * Kept as a field so that onDestroy unregisters the same instance that initData registered.
     */
    private DealResultReceiver receiver;
    /**
     * The adapter is built on this exact list instance, so the list must be changed in place and
     * never reassigned, and each change needs notifyDataSetChanged to show.
     */
    private List<MessageWaittingWorkModel> dataList = new ArrayList();

    /**
     * The highest page whose rows are in dataList: reset to 1 on refresh and raised only in
     * updateList when a non-empty appended page arrives.
     */
    private int pageIndex = 1;// 页码
    private int pageSize = 10;// 每页数量
    /**
     * Set from totalPageCount on each response with code "0" and a data object, and left unchanged
     * otherwise; a missing count reads as 0, which disables load-more.
     */
    private int totalPages = 0;//总页数

    /**
     * Chooses only the toolbar title; a missing "type" extra reads as 0 and falls into the default
     * title.
     */
    private int type = 0;
    /**
     * userId and imNo are only passed on unchanged to MessageSettingActivity.
     */
    private String userId = "0";
    private String imNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_for_waitting_work);
        // initData must run first because initViews reads type for the title, and onResume relies
        // on the adapter that initViews creates.
        initData();
        initViews();
    }


    private void initData() {
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("type");
        userId = extras.getString("userid");
        imNo = extras.getString("im_no");

        receiver = new DealResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("deal_work_callback");
        // Catches results broadcast by other screens; the receiver matches them to rows by the
        // position they carry.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen comes back to the foreground, so changes to
        // dataList made while it was hidden appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration done in initData.
        unregisterReceiver(receiver);
        receiver = null;
        super.onDestroy();
    }

    private void initViews() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("待处理事项");
        toolBar.showLeftImageView();
        // The right image opens the settings screen through onRightImageListener.
        toolBar.replaceRightImageView(R.drawable.message_home_center_setting);
        toolBar.showRightImageView();
        // Replaces the generic title set above; type 1 and every unknown value get the same title.
        if (type == 3) {
            toolBar.setTitle("工作汇报");
        } else if (type == 2) {
            toolBar.setTitle("收到回复");
        } else if (type == 1) {
            toolBar.setTitle("待处理工作");
        } else {
            toolBar.setTitle("待处理工作");
        }


        ptrRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.message_wait_work_ptr_pull_refresh);
        // Only pull-down refresh is handled here; later pages come from the load-more container
        // below.
        ptrRefreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        ptrRefreshLayout.setLastUpdateTimeRelateObject(this);
        ptrRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

            // Example: first visible position 0, first child's top at -20 and paddingTop 0 means
            // the list is partly scrolled, so the pull is refused.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // pull is allowed when the list is empty or scrolled to its very top
                return !((listView.getChildCount() > 0)
                        && ((listView.getFirstVisiblePosition() > 0) || (listView.getChildAt(0).getTop() < listView.getPaddingTop())));
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1 and replaces the list instead of appending
                // to it.
                pageIndex = 1;
                loadPage(pageIndex, false);
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.message_wait_work_list_view_container);
        CommonLoadMoreFooterView footerView = new CommonLoadMoreFooterView(this);
        footerView.setVisibility(View.GONE);
        loadMoreContainer.setLoadMoreView(footerView);
        loadMoreContainer.setLoadMoreUIHandler(footerView);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests pageIndex + 1, and pageIndex only advances once rows arrive, so after a
                // failed request the same page is asked for again.
                loadNextPage();
            }
        });


        // The refresh handler reads listView only when a pull happens, so assigning it here is
        // fine because the first refresh is posted to run later.
        listView = (ListView) findViewById(R.id.message_wait_work_small_image_list_view);

        adapter = new WaitWorkAdapter(dataList, this);
        adapter.setDealListener(new WaitWorkAdapter.DealListener() {
            @Override
            public void dealJoinCompanyListener(boolean state, MessageWaittingWorkModel item, int position) {
                if (state) {
                    approveItem(true, item, position);
                } else {
                    approveItem(false, item, position);
                }
            }

            @Override
            public void messageDetailListener(MessageWaittingWorkModel item, int position) {
                // sceneType picks the detail screen and its id key: 1 task, 2 leave, 3 expenses
                // under "expenses_apply_id", 5 appeal under "id"; 4 and other values do nothing.
                // Each opening case calls updateUnread with "-10001" and passes the row position
                // along.
                Bundle bundle = new Bundle();
                if (item.getSceneType() == 1) {
                    ChatManager.getIns().updateUnread("-10001");
                    bundle.putString("leave_apply_id", item.getId());
                    bundle.putInt("position", position);
                    startNewActivity(MessageForWaittingWorkActivity.this,
                            TaskDetailActivity.class, bundle, false);

                } else if (item.getSceneType() == 2) {
                    ChatManager.getIns().updateUnread("-10001");
                    bundle.putString("leave_apply_id", item.getId());
                    bundle.putInt("position", position);
                    startNewActivity(MessageForWaittingWorkActivity.this,
                            LeaveApprovalActivity.class, bundle, false);

                } else if (item.getSceneType() == 3) {
                    ChatManager.getIns().updateUnread("-10001");
                    bundle.putString("expenses_apply_id", item.getId());
                    bundle.putInt("position", position);
                    startNewActivity(MessageForWaittingWorkActivity.this,
                            ExpensesApprovalActivity.class, bundle, false);

                } else if (item.getSceneType() == 4) {

                } else if (item.getSceneType() == 5) {
                    ChatManager.getIns().updateUnread("-10001");
                    bundle.putString("id", item.getId());
                    bundle.putInt("position", position);
                    startNewActivity(MessageForWaittingWorkActivity.this,
                            AppealDetailActivity.class, bundle, false);

                }

            }
        });
        listView.setAdapter(adapter);

        // Posting the refresh, rather than calling it now, lets it run after the rest of
        // initViews, including the emptyView lookup that updateList depends on.
        ptrRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrRefreshLayout.autoRefresh();
            }
        }, 100);
        emptyView = (ImageView) findViewById(R.id.empty_data_view);
    }

    /**
     * Sends "1" to agree or "0" to reject, and shows a waiting dialog that both callbacks close. A
     * blank body gives a network toast; a non-"0" code, missing data or result, an unknown status
     * or bad JSON gives a failure toast and leaves the row unchanged.
     */
    private void approveItem(final boolean isAgree, MessageWaittingWorkModel item, final int position) {
        DialogUtil.showWaittingDialog(this);
        MessageApi.getIns().dealJoinCompany(item.getId(), isAgree ? "1" : "0", new ResponseCallback<String>() {
            @Override
            public void successful(String url, String body) {
                DialogUtil.closeWaittingDialog();
                if (StringUtil3.isBlank(body)) {
                    ToastUtil2.show("网络连接失败");
                } else {
                    try {
                        JSONObject object = new JSONObject(body);
                        if (object.optString("code").equals("0")) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                if (data.optJSONObject("result") != null) {
                                    int status = data.optJSONObject("result").optInt("status");
                                    // Status 1 and status 2 both count as success. The row's step
                                    // and text come from isAgree rather than from the returned
                                    // status: agree gives 1/"已同意", reject gives 2/"已拒绝".
                                    if (status == 1 || status == 2) {
                                        ToastUtil2.show("审批成功");
                                        dataList.get(position).setStep(isAgree ? 1 : 2);
                                        data.optJSONObject("result").optString("statusDesc");
                                        dataList.get(position).setStepDesc(isAgree ? "已同意" : "已拒绝");
                                        adapter.notifyDataSetChanged();
                                    } else if (status == 3) {
                                        TipDialog tipDialog = buildTipDialog();
                                        tipDialog.show("审批失败", "该申请已经被撤销", "确定");
                                        dataList.get(position).setStep(3);
                                        dataList.get(position).setStepDesc("已取消");
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil2.show("审批失败");
                                    }
                                } else {
                                    ToastUtil2.show("审批失败");
                                }
                            } else {
                                ToastUtil2.show("审批失败");
                            }
                        } else {
                            ToastUtil2.show("审批失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show("审批失败");
                    }
                }
            }

            @Override
            public boolean fail(String url, String respose) {
                DialogUtil.closeWaittingDialog();
                // The fail path only closes the dialog; it gives no toast and leaves the row
                // unchanged.
                return false;
            }
        }, String.class);
    }

    private TipDialog buildTipDialog() {
        return new TipDialog(this);
    }

    /**
     * Merges a fetched page into dataList. A non-empty first page replaces the list, and a
     * non-empty later page is appended and advances pageIndex, so pageIndex counts the pages
     * actually shown. A null or empty list leaves pageIndex as it was, empties dataList and shows
     * the empty view when it is a first page, and tells the container that the load ended empty
     * with nothing more to load.
     */
    private void updateList(List<MessageWaittingWorkModel> list, boolean isAddToLast) {
        if (list != null && list.size() > 0) {
            if (!isAddToLast) {
                dataList.clear();
                dataList.addAll(list);
            } else {
                //如果是加载下一页数据，当前页码+1
                pageIndex++;
                dataList.addAll(list);
            }
            // tell the container whether more pages remain
            if (totalPages > pageIndex) {
                // Example: totalPages 3, after page 2 is appended pageIndex is 2, so more pages
                // remain; after page 3 pageIndex is 3, and load-more stops.
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }

            if (dataList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                loadMoreContainer.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                loadMoreContainer.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();

        } else {
            // An empty later page keeps the rows already shown; only an empty first page clears
            // the list and shows the empty image.
            if (!isAddToLast) {
                dataList.clear();
                emptyView.setVisibility(View.VISIBLE);
                loadMoreContainer.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
            // Reports the load as ended empty with nothing more to load, so auto-load stays off
            // until a later updateList call reports otherwise.
            loadMoreContainer.loadMoreFinish(true, false);
        }
    }


    private void loadNextPage() {
        loadPage(pageIndex + 1, true);
    }

    private void loadPage(final int page, final boolean isAddToLast) {
        // Sends the stored user's visit id and user id, with the page number and page size as
        // strings.
        User user = DataManager.getInstance(this).getUser();
        MessageApi.getIns().getWaitWorkMessageList(user.getVisit_id(), user.getUser_id(), String.valueOf(page),
                String.valueOf(pageSize), new ResponseCallback<String>() {
                    @Override
                    public void successful(String url, String body) {
                        // Called on both success and failure, for refreshes and load-more requests
                        // alike, so the pull header is always released.
                        ptrRefreshLayout.refreshComplete();
                        if (StringUtil3.isBlank(body)) {
                            ToastUtil2.show("网络连接失败");
                        } else {
                            AppLog2.e(TAG, body);
                            try {
                                JSONObject object = new JSONObject(body);
                                // Starts empty, so a non-"0" code, missing data, or a missing or
                                // empty result array reaches updateList as "no rows" rather than
                                // as an error.
                                List<MessageWaittingWorkModel> models = new ArrayList<>();
                                if (object.optString("code").equals("0")) {
                                    if (object.optJSONObject("data") != null) {
                                        JSONObject data = object.optJSONObject("data");
                                        Gson gson = new Gson();
                                        // Updated before updateList runs, so the more-pages check
                                        // compares against this response's count.
                                        totalPages = data.optInt("totalPageCount");
                                        if (data.optJSONArray("result") != null) {
                                            if (data.optJSONArray("result").length() > 0) {
                                                // A TypeToken keeps the generic element type so Gson
                                                // builds a list of MessageWaittingWorkModel and not
                                                // of raw maps.
                                                Type type = new TypeToken<List<MessageWaittingWorkModel>>() {
                                                }.getType();
                                                models = gson.fromJson(data.optJSONArray("result").toString(), type);
                                            }
                                        }
                                    }
                                }
                                updateList(models, isAddToLast);
                            } catch (JSONException e) {
                                // A JSON parse error skips updateList, so dataList and pageIndex
                                // stay as they were and only the load-more footer shows an error.
                                e.printStackTrace();
                                ToastUtil2.show("网络连接失败");
                                loadMoreContainer.loadMoreError(0, "未知数据错误");
                            }


                        }
                    }

                    @Override
                    public boolean fail(String url, String respose) {
                        ptrRefreshLayout.refreshComplete();
                        // A toast appears only for a blank response, but the footer error is
                        // reported on every failure.
                        if (StringUtil3.isBlank(respose)) {
                            ToastUtil2.show("网络连接失败");
                        }
                        loadMoreContainer.loadMoreError(0, "未知数据错误");
                        return false;
                    }
                }, String.class);

    }


    @Override
    public boolean onLeftImageListener() {
        // Posts the same "msg" update as the back key before closing, so either way out refreshes
        // the same listeners.
        DataListNotifier.getIns().notifyPUpdate("msg");
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        Bundle bundle = new Bundle();
        // The settings screen always gets type 1, whatever title type this screen was opened with.
        bundle.putInt("type", 1);
        bundle.putString("userid", userId);
        bundle.putString("im_no", imNo);
        startNewActivity(this, MessageSettingActivity.class, bundle, false);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Only the first back press is handled here; repeated key events and all other keys go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DataListNotifier.getIns().notifyPUpdate("msg");
            finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Needs the matching action and non-null extras. Only a true state with a position inside
     * dataList marks that row step 1 with the given text, or "" if none was sent; a false state
     * changes nothing.
     */
    private class DealResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("deal_work_callback") && null != bundle) {
                final boolean state = bundle.getBoolean("state", false);
                String result = bundle.getString("state_result", "");
                int position = bundle.getInt("position", -1);
                if (state && position >= 0 && position < dataList.size()) {
                    dataList.get(position).setStep(1);
                    dataList.get(position).setStepDesc(result);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


}
