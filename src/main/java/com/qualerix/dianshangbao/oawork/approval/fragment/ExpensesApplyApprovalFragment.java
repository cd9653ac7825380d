/*
 * Shows one approval list, chosen by a flow type and list type passed in as arguments. The list
 * supports pull-to-refresh, scroll-to-load-more and an image shown when there are no rows.
 * loadApprovals fetches a page and replaces the adapter's rows, while loadMoreApprovals appends
 * rows and reports the outcome to the load-more container. Both share currentPage, which holds the
 * next page to request and goes up by one on each response with code "0". Every DataListNotifier
 * update reloads page 1, from registration in initViews until onDestroy.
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

public class ExpensesApplyApprovalFragment extends BaseFragment implements DataListNotifier.DataListListener {

    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ApprovalListAdapter adapter;
    private ImageView noDataTip;
    /**
     * Next page to request, for example: a refresh asks for page 1 and leaves 2, so the next
     * scroll asks for page 2 and leaves 3.
     */
    private int currentPage = 1;
    private boolean refreshing = true;
    private boolean isLoading = false;

    private List<ApprovalListModel> approvalList = new ArrayList<ApprovalListModel>();

    private String listType = "1";
    private String flowType = "2";  // 审批类型 2：请假，其余：费用

    /**
     * Arguments go in a Bundle so a recreated fragment gets them back in onCreate; the keys must
     * match the ones read there.
     */
    public static ExpensesApplyApprovalFragment newInstance(String flowType, String listType) {
        ExpensesApplyApprovalFragment fragment = new ExpensesApplyApprovalFragment();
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
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Registers for DataListUpdate calls; onDestroy removes the registration.
        DataListNotifier.getIns().addDataUpdateWatcher(this);

        noDataTip = (ImageView) view.findViewById(R.id.no_data_tip);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.approval_ptr_pull_refresh);
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Keeps horizontal swipes, such as paging between tabs, from starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets paging so the response replaces the list from page 1.
                currentPage = 1;
                loadApprovals(currentPage);
            }
        });


        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                // currentPage already holds the next page, so it is passed unchanged.
                refreshing = false;
                loadMoreApprovals(currentPage);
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
                            currentPage++;
                            // getString also returns a nested object as its JSON text, so this
                            // parses whether "data" is an object or a string holding one.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            JSONArray jsonArray = data.optJSONArray("result");
                            // With no "result" array the list, tip and adapter stay as they were,
                            // though currentPage has already advanced.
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
                                    listView.setVisibility(View.GONE);
                                    noDataTip.setVisibility(View.VISIBLE);
                                    // Clears old rows so they are gone when the list is shown
                                    // again.
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else { // 没有审批记录
                            // Only visibility changes; the adapter keeps its rows.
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
                // Ends the dialog and header; the list keeps what it had and currentPage is not
                // changed.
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
                // no rows or no "result" gives (true, false); a non-zero code, a blank body or a
                // JSONException leaves (true, true).
                boolean emptyResult = true;
                boolean hasMore = true;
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
                                    emptyResult = false;
                                    // Appends without clearing, so rows from earlier pages stay.
                                    adapter.addItemLast(tempList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Only inside the code "0" branch does an empty page turn hasMore off.
                            hasMore = !emptyResult;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                    }
                }
                // Runs for every response, including a blank body, a non-zero code or a
                // JSONException, so the footer leaves its loading state.
                loadMoreContainer.loadMoreFinish(emptyResult, hasMore);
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
        DataListNotifier.getIns().removeDataUpdateWatcher(this);

    }
}
