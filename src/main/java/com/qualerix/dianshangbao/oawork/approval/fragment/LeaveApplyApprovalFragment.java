/*
 * Shows one approval list, chosen by a flow type and list type passed in as arguments. The list
 * supports pull-to-refresh, automatic load-more on a custom footer, and an image shown when there
 * are no rows. loadApprovals fetches a page and replaces the adapter's rows. loadMoreApprovals
 * appends the next page and reports the outcome to the load-more container. Both share
 * currentPage, which here holds the last page loaded. From onCreateView until onDestroy, each
 * DataListNotifier update reloads page 1.
 */
package com.qualerix.dianshangbao.oawork.approval.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ApprovalListAdapter;
import com.qualerix.dianshangbao.oawork.model.ApprovalListModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.fragment.BaseFragment;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DataListNotifier;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;

public class LeaveApplyApprovalFragment extends BaseFragment implements DataListNotifier.DataListListener  {

    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ApprovalListAdapter adapter;

    private ImageView noDataTip;

    /**
     * Last page loaded, for example: a refresh leaves 1, a scroll asks for page 2 and leaves 2,
     * and the next scroll asks for 3.
     */
    private int currentPage = 1;
    private boolean refreshing = true;
    private boolean isLoading = false;

    private List<ApprovalListModel> approvalList = new ArrayList<ApprovalListModel>();

    private String listType = "1";  // 1：我收到的，2：我发送的, 3:待审批的

    private String flowType = "2";  // 审批类型 2：请假，其余：费用


    /**
     * Arguments go in a Bundle so a recreated fragment gets them back in onCreate; the keys must
     * match the ones read there.
     */
    public static LeaveApplyApprovalFragment newInstance(String flowType, String listType) {
        LeaveApplyApprovalFragment fragment = new LeaveApplyApprovalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flow_type", flowType);
        bundle.putString("list_type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys fall back to list type "1" and flow type "2".
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            listType = bundle.getString("list_type", "1");
            flowType = bundle.getString("flow_type", "2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approval_common_home, null, false);
        // 添加列表刷新监听器
        DataListNotifier.getIns().addDataUpdateWatcher(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.approval_ptr_pull_refresh);
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 仅当列表为空或已滚动到顶部时允许下拉刷新
                return listView.getChildCount() > 0 ? (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop()) ? false : true : true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets paging so the response replaces the list from page 1.
                currentPage = 1;
                loadApprovals(currentPage);
            }
        });
        noDataTip = (ImageView) view.findViewById(R.id.no_data_tip);

        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        // The same view serves as both the footer and its UI handler; it starts hidden.
        final CommonLoadMoreFooterView loadMoreFooterView = new CommonLoadMoreFooterView(getActivity());
        loadMoreFooterView.setVisibility(View.GONE);
        loadMoreContainer.setLoadMoreView(loadMoreFooterView);
        loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
        // With auto load on, reaching the end of the list triggers onLoadMore without a tap.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                refreshing = false;
                // currentPage is the last page loaded, so the next one is requested.
                loadMoreApprovals(currentPage+1);
            }
        });


        listView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);
        adapter = new ApprovalListAdapter(getActivity());

        listView.setAdapter(adapter);

        currentPage = 1;
        loadApprovals(currentPage);
    }

    private void loadApprovals(final int page) {
        // Only a first-page load shows the blocking dialog; every caller in this class passes 1.
        if (page == 1) {
            LoadingDialog.showWaittingDialog(getActivity());
        }
        User user = DataManager.getInstance(getActivity()).getUser();
        OaNetApi.getIns().getApprovalLists(user.getVisit_id(), user.getUser_id(), flowType, listType, page, new ResponseCallback<String>() {
            @Override
            public void successful(String action, String body) {
                // Dialog and refresh header are ended before parsing, so they close even for a
                // blank body or invalid JSON.
                LoadingDialog.closeWaittingDialog();
                refreshLayout.refreshComplete();

                if (!StringUtil3.isBlank(body)) {
                    AppLog.w("审批：", body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A missing "code" throws JSONException, which lands in the catch and
                        // shows a toast.
                        if (jsonObject.getString("code").equals("0")) {
                            // 成功
                            currentPage = page;
                            // getString also returns a nested object as its JSON text, so this
                            // parses whether "data" is an object or a string holding one.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            JSONArray jsonArray = data.optJSONArray("result");
                            if (jsonArray != null) {
                                Gson gson = new Gson();
                                List<ApprovalListModel> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ApprovalListModel>>() {
                                }.getType());
                                if (tempList != null && tempList.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    noDataTip.setVisibility(View.GONE);
                                    // Clearing first makes a refresh replace the rows instead of
                                    // appending to them.
                                    adapter.clear();
                                    adapter.addItemLast(tempList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Only visibility changes here; the adapter keeps its previous
                                    // rows.
                                    listView.setVisibility(View.GONE);
                                    noDataTip.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataTip.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                    }
                }
            }

            @Override
            public boolean fail(String action, String msg) {
                // Ends the dialog and header; the list and currentPage stay unchanged.
                LoadingDialog.closeWaittingDialog();
                refreshLayout.refreshComplete();
                return false;
            }
        }, String.class);
    }

    private void loadMoreApprovals(int page) {
        User user = DataManager.getInstance(getActivity()).getUser();
        OaNetApi.getIns().getApprovalLists(user.getVisit_id(), user.getUser_id(), flowType, listType, page, new ResponseCallback<String>() {
            @Override
            public void successful(String action, String body) {
                // Outcomes sent to loadMoreFinish: rows appended give (false, true); code "0" with
                // no rows or no "result", and any non-zero code, give (true, false); a
                // JSONException or a blank body gives (true, true).
                if (!StringUtil3.isBlank(body)) {
                    AppLog.w("审批：", body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.getString("code").equals("0")) {
                            // 成功
                            currentPage++;
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            JSONArray jsonArray = data.optJSONArray("result");
                            if (jsonArray != null) {
                                Gson gson = new Gson();
                                List<ApprovalListModel> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ApprovalListModel>>() {
                                }.getType());
                                if (tempList != null && tempList.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    adapter.addItemLast(tempList);
                                    adapter.notifyDataSetChanged();
                                    // Reports that more pages may follow; the return skips the
                                    // finish calls below so the container gets a single report.
                                    loadMoreContainer.loadMoreFinish(false, true);
                                    return;
                                }
                            }
                            // A page with no rows ends paging; the return keeps the non-zero-code
                            // call below from running as well.
                            loadMoreContainer.loadMoreFinish(true, false);
                            return;
                        }
                        // Reached for a non-zero code, so the footer leaves its loading state.
                        // A blank body or a JSONException is handled below.
                        loadMoreContainer.loadMoreFinish(true, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                        // Reports an empty result that may still have more pages, so a later
                        // scroll can retry the same page.
                        loadMoreContainer.loadMoreFinish(true, true);
                    }
                } else {
                    // A blank body is treated like a parse failure: empty, with more pages
                    // possible.
                    loadMoreContainer.loadMoreFinish(true, true);
                }
            }

            @Override
            public boolean fail(String action, String msg) {
                // Reports an empty result that may still have more pages.
                loadMoreContainer.loadMoreFinish(true, true);
                return false;
            }
        }, String.class);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void refresh() {
        // Does nothing before the view exists, since refreshLayout is set in initViews.
        if (refreshLayout != null) {
            currentPage = 1;
            refreshing = true;
            loadApprovals(currentPage);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void DataListUpdate(Object data) {
        // The pushed data is ignored; the list is reloaded from page 1.
        currentPage = 1;
        loadApprovals(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除通知
        DataListNotifier.getIns().removeDataUpdateWatcher(this);
    }
}
