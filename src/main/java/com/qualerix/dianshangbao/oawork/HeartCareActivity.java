/*
 * Shows a paged list of care messages fetched through HeartCareModel.getCareMessage, with
 * pull-to-refresh and automatic load-more at the list end. Both paths call loadMessages and share
 * the page counter. A refresh resets it to 1 and replaces the adapter's list, load-more appends,
 * and every non-empty response advances it by one. The first refresh is posted 100 ms after setup.
 * The right toolbar icon opens MessageSettingActivity with the userid and im_no extras, and
 * leaving by the back icon or key first notifies "msg" through DataListNotifier.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualerix.dianshangbao.oawork.adapter.MessageListAdapter;
import com.qualerix.dianshangbao.oawork.model.MessageWaittingWorkModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.library.bean.MessageListBean;
import com.qualerix.hrm.library.model.HeartCareModel;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.weidiget.loadmore.CommonLoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.ResultCallback;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.DataListNotifier;
import unnamed.LogUtils;

/**
 * 暖心关怀
 */
public class HeartCareActivity extends BaseActivity implements CommonToolbarListener {

    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private ImageView emptyView;
    private MessageListAdapter adapter;

    private User user;
    private HeartCareModel model;

    /**
     * Page number of the next request; starts at 1 and is moved only by onRefreshBegin and by
     * successful non-empty responses.
     */
    private int page = 1;
    /**
     * Used both as the request size and as the threshold that decides whether another page may
     * exist.
     */
    private int pageSize = 10;
    private int loadedCount = 0;
    private List<MessageWaittingWorkModel> messages = new ArrayList<>();
    /**
     * Copied from the launching intent's extras and only forwarded to the settings screen.
     */
    private String userId = "0";
    private String imNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_care);
        initView();
    }

    private void initView() {
        // loadMessages reads the visit and user ids from this user, so it must be set before the
        // first refresh runs.
        user = DataManager.getInstance(this).getUser();
        Bundle bundle = this.getIntent().getExtras();
        userId = bundle.getString("userid");
        imNo = bundle.getString("im_no");
        model = new HeartCareModel();
        CommonToolBar toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("暖心关怀");
        toolBar.showLeftImageView();
        toolBar.replaceRightImageView(R.drawable.message_home_center_setting);
        toolBar.showRightImageView();
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.message_wait_work_ptr_pull_refresh);
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list has no rows or is scrolled fully to the
                // top: first visible position 0 and the first row's top not above the list's top
                // padding.
                return listView.getChildCount() <= 0
                        || (listView.getFirstVisiblePosition() <= 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 1 makes the request fetch the first page, and the refresh
                // flag below makes the result replace the list.
                page = 1;
                loadMessages(true);
            }
        });
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.message_wait_work_list_view_container);
        CommonLoadMoreFooterView recyleViewFooter = new CommonLoadMoreFooterView(this);
        // Starts hidden; the load-more container is given it as both view and UI handler and
        // drives its display from there.
        recyleViewFooter.setVisibility(View.GONE);
        loadMoreContainer.setLoadMoreView(recyleViewFooter);
        loadMoreContainer.setLoadMoreUIHandler(recyleViewFooter);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                LogUtils.w("lodas", "1------1" + page);
                // No page change here: page already points past the last page loaded, e.g. 2 after
                // a first page of 10 items.
                loadMessages(false);
            }
        });
        listView = (ListView) findViewById(R.id.message_wait_work_small_image_list_view);

        adapter = new MessageListAdapter(this);
        adapter.setDealListener(new MessageListAdapter.DealListener() {
            @Override
            public void dealJoinCompanyListener(boolean isAgree, MessageWaittingWorkModel messageWaittingWorkModel, int position) {
            }

            @Override
            public void messageDetailListener(MessageWaittingWorkModel messageWaittingWorkModel, int position) {
            }
        });
        listView.setAdapter(adapter);
        // Posted rather than called directly; the delayed run starts onRefreshBegin and so the
        // first load, and emptyView below is assigned before this runnable executes.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);

        emptyView = (ImageView) findViewById(R.id.empty_data_view);
    }

    private void loadMessages(final boolean refresh) {
        model.getCareMessage(user.getVisit_id(), user.getUser_id(), page, pageSize, new ResultCallback<String>() {
            @Override
            public void successful(String requestCode, String json) {
                try {
                    // Called on every response, including load-more ones, so a running
                    // pull-to-refresh is always ended.
                    refreshLayout.refreshComplete();
                    LogUtils.w("attence", json);
                    if (TextUtils.isEmpty(json)) {
                        // An empty body returns without calling loadMoreFinish or loadMoreError.
                        return;
                    } else {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        // Only code "0" counts as success; the data string is then parsed by Gson
                        // into a MessageListBean.
                        if (code.equals("0")) {
                            MessageListBean messageListBean = new Gson().fromJson(data, new TypeToken<MessageListBean>() {
                            }.getType());
                            // If getMessageList() returned null, size() would throw
                            // NullPointerException, which the catch below turns into a load-more
                            // error.
                            if (messageListBean != null && messageListBean.getMessageList().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                loadMoreContainer.setVisibility(View.VISIBLE);
                                // Advanced only when items arrived, e.g. a refresh returning 10
                                // items leaves page at 2 for the next load-more.
                                page++;
                                if (refresh) {
                                    adapter.setList(messageListBean.getMessageList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.addItemLast(messageListBean.getMessageList());
                                    adapter.notifyDataSetChanged();
                                }
                                // A full page (10 or more items) tells the container more may
                                // follow; a shorter one, say 7 items, marks the end.
                                if (messageListBean.getMessageList().size() >= pageSize) {
                                    loadMoreContainer.loadMoreFinish(false, true);
                                } else {
                                    loadMoreContainer.loadMoreFinish(false, false);
                                }
                            } else if (refresh) {
                                // An empty first page shows the empty image and hides the list
                                // container.
                                emptyView.setVisibility(View.VISIBLE);
                                loadMoreContainer.setVisibility(View.GONE);
                            } else {
                                // An empty load-more page just ends paging and keeps the rows
                                // already shown.
                                loadMoreContainer.loadMoreFinish(false, false);
                            }
                        } else {
                            // Any non-zero code is reported as a load-more error.
                            loadMoreContainer.loadMoreError(0, "未知数据错误");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadMoreContainer.loadMoreError(0, "未知数据错误");
                }
            }

            @Override
            public boolean fail(String requestCode, String error) {
                refreshLayout.refreshComplete();
                // A network failure ends the refresh spinner and reports a load-more error,
                // whichever path started the request.
                loadMoreContainer.loadMoreError(0, "未知数据错误");
                return false;
            }
        });
    }

    @Override
    public boolean onLeftImageListener() {
        // Sends the "msg" update notice before closing; the back key in onKeyDown does the same.
        DataListNotifier.getIns().notifyPUpdate("msg");
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {

        Bundle bundle = new Bundle();
        // 10002 is the type value sent to MessageSettingActivity from this screen, next to the
        // same userid and im_no read at start.
        bundle.putInt("type", 10002);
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
        // Only the first press is handled; auto-repeat events from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DataListNotifier.getIns().notifyPUpdate("msg");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
