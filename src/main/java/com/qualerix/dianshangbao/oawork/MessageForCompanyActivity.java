/*
 * Lists company messages fetched through MessageApi.getCompanyMessageList, with pull-to-refresh
 * and automatic load-more. loadPage parses each response, stores the page information in page and
 * passes the items to bindMessages. bindMessages replaces or extends messages, the same list the
 * adapter displays, and advances pageIndex only for next pages. When the last page is reached it
 * appends a type 3 footer item. Tapping a type 1 item opens AnnouncementDetailActivity, the right
 * icon opens MessageSettingActivity with type 1, and leaving notifies "msg" through
 * DataListNotifier.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.MessageCompanyAdapter;
import com.qualerix.dianshangbao.oawork.model.MessageCompanyItemModel;
import com.qualerix.dianshangbao.oawork.model.PageModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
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

import unnamed.AppLog2;
import unnamed.DataListNotifier;
import unnamed.MessageApi;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;

/**
 * 公司消息
 */
public class MessageForCompanyActivity extends BaseActivity implements CommonToolbarListener {

    private CommonToolBar toolBar;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private MessageCompanyAdapter adapter;
    /**
     * Owned here but shared with the adapter, which displays it; it is changed in place and the
     * adapter is then notified.
     */
    private List<MessageCompanyItemModel> messages = new ArrayList<MessageCompanyItemModel>();

    /**
     * Paging data from the latest response that carried a data object; null means bindMessages
     * treats the current page as the last.
     */
    private PageModel page;
    /**
     * Index of the last page bound to the list: set to 1 on refresh and raised by one for each
     * bound next page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private final String tag = "MessageForCompanyActivity";
    private int type = 0;
    private String userId = "0";
    private String imNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_for_company);
        readArguments();
        initView();
    }

    private void readArguments() {
        Bundle bundle = this.getIntent().getExtras();
        // getInt falls back to 0 when "type" is absent, but getExtras() itself is null with no
        // extras, so a bundle must always be supplied.
        type = bundle.getInt("type");
        userId = bundle.getString("userid");
        imNo = bundle.getString("im_no");
    }

    private void initView() {
        toolBar = getCommonToolBar();
        toolBar.setTitle(StringUtil3.textIsNull(DataManager.getInstance(this).getUser().getCompany_name(), "公司"));
        toolBar.showLeftImageView();
        toolBar.replaceRightImageView(R.drawable.message_home_center_setting);
        toolBar.showRightImageView();
        toolBar.setmListener(this);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.message_for_company_ptr_pull_refresh);
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list has no rows or its first row is visible
                // and not scrolled above the top padding.
                return listView.getChildCount() <= 0
                        || (listView.getFirstVisiblePosition() <= 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                // A refresh always requests page 1 with isNextPage false, so the result replaces
                // the whole list, including any old footer.
                loadPage(pageIndex, false);
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.message_for_company_list_view_container);
        CommonLoadMoreFooterView recyleViewFooter = new CommonLoadMoreFooterView(this);
        recyleViewFooter.setVisibility(View.GONE);
        loadMoreContainer.setLoadMoreView(recyleViewFooter);
        loadMoreContainer.setLoadMoreUIHandler(recyleViewFooter);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                loadNextPage();
            }
        });

        listView = (ListView) findViewById(R.id.message_for_company_small_image_list_view);
        adapter = new MessageCompanyAdapter(messages, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The click index is used directly on messages; type 1 opens the announcement with
                // relateId sent as "accountid", while type 2 and the type 3 footer do nothing.
                if (messages.get(index).getType() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("accountid", messages.get(index).getRelateId());
                    startNewActivity(MessageForCompanyActivity.this, AnnouncementDetailActivity.class, bundle, false);
                } else if (messages.get(index).getType() == 2) {

                }

            }
        });

        // Delayed by 100 ms; the autoRefresh calls onRefreshBegin, which performs the first load.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);

    }

    private void bindMessages(List<MessageCompanyItemModel> list, boolean isNext) {
        // A null list leaves messages untouched and ends load-more as an empty result.
        if (list == null) {
            loadMoreContainer.loadMoreFinish(true, false);
        } else {
            if (!isNext) {
                messages.clear();
                messages.addAll(list);
            } else {
                // Raised only here, after a next page has been received, so a failed or rejected
                // request leaves pageIndex unchanged.
                pageIndex++;
                messages.addAll(list);
            }
            // Compares the total page count with the pages now bound, e.g. with 3 pages in total
            // the list keeps loading after pages 1 and 2, and after the third bind 3 <= 3 ends
            // paging and adds the footer.
            if (page == null || page.getTotalPageCount() <= pageIndex)
            {
                loadMoreContainer.loadMoreFinish(false,false);
                //添加末尾footer
                MessageCompanyItemModel footerItem = new MessageCompanyItemModel();
                // Type 3 marks the end-of-list row; it stays in messages until the next refresh
                // clears the list.
                footerItem.setType(3);
                messages.add(footerItem);
            }
            else
                loadMoreContainer.loadMoreFinish(false, true);

            adapter.notifyDataSetChanged();
        }
    }

    private void loadNextPage() {
        // Requests the page after the last bound one; pageIndex is raised only once the response
        // reaches bindMessages.
        loadPage(pageIndex + 1, true);
    }

    private void loadPage(final int loadPageIndex, final boolean isNextPage) {
        User user = DataManager.getInstance(this).getUser();
        // Page index and size are sent as strings; the callback ends the refresh spinner before
        // any parsing.
        MessageApi.getIns().getCompanyMessageList(user.getVisit_id(), user.getUser_id(), String.valueOf(loadPageIndex), String.valueOf(pageSize), new ResponseCallback<String>() {
            @Override
            public void successful(String requestCode, String json) {
                refreshLayout.refreshComplete();
                // A blank body shows a toast and reports a load-more error without changing the
                // list.
                if (StringUtil3.isBlank(json)) {
                    ToastUtil2.show("网络连接失败");
                    loadMoreContainer.loadMoreError(0, "未知数据错误");
                    return;
                }
                AppLog2.e(tag, json);
                try {
                    // Starts empty, so a code "0" response without data or without
                    // results is bound as an empty page. On a refresh this empties the list. On a
                    // next page it adds nothing but still advances pageIndex.
                    List<MessageCompanyItemModel> list = new ArrayList<>();
                    JSONObject result = new JSONObject(json);
                    // Items are read only for code "0" with a data object; code "0" without data
                    // skips both branches and keeps the previous page value.
                    if (result.optString("code").equals("0") && result.optJSONObject("data") != null) {
                        JSONObject data = result.optJSONObject("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<PageModel>() {
                        }.getType();
                        // Each data object replaces page, so a response with no "page" key sets it
                        // to null and ends paging.
                        page = data.optJSONObject("page") == null ? null : gson.fromJson(data.optJSONObject("page").toString(), type);
                        if (data.optJSONArray("result") != null && data.optJSONArray("result").length() > 0) {
                            type = new TypeToken<List<MessageCompanyItemModel>>() {
                            }.getType();
                            // Gson parses the "result" array only when it has at least one
                            // element; otherwise the empty list from above is bound.
                            list = gson.fromJson(data.optJSONArray("result").toString(), type);
                        }
                    } else if (!result.optString("code").equals("0")) {
                        // A non-zero code reports an error and returns before bindMessages, so
                        // neither the list nor pageIndex changes.
                        loadMoreContainer.loadMoreError(0, "未知数据错误");
                        return;
                    }
                    bindMessages(list, isNextPage);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络连接失败");
                    loadMoreContainer.loadMoreError(0, "未知数据错误");
                }
            }

            @Override
            public boolean fail(String requestCode, String error) {
                refreshLayout.refreshComplete();
                // A network failure ends the spinner and reports a load-more error, leaving the
                // list as it was.
                loadMoreContainer.loadMoreError(0, "未知数据错误");
                return false;
            }
        }, String.class);
    }

    @Override
    public boolean onLeftImageListener() {
        DataListNotifier.getIns().notifyPUpdate("msg");
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {

        Bundle bundle = new Bundle();
        // Type 1 is the value sent to MessageSettingActivity from this screen, next to the userid
        // and im_no read in readArguments.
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
        // Only the first press is handled; auto-repeat events from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DataListNotifier.getIns().notifyPUpdate("msg");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
