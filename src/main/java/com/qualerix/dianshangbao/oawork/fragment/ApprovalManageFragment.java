/*
 * Shows one paged list of approvals for the flow type and list type passed in as arguments. The
 * list is reloaded from page 1 by pull-down, by the public refresh method or by a DataListNotifier
 * broadcast, and grows by automatic load-more at the bottom. loadApprovals fetches a page and
 * replaces the adapter's contents, while loadMoreApprovals fetches a page and appends it. Both
 * share pageNo, which each code-"0" response advances by one. The fragment registers with
 * DataListNotifier when its view is created and unregisters in onDestroy.
 */
package com.qualerix.dianshangbao.oawork.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.ApprovalManageActivity;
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

public class ApprovalManageFragment extends BaseFragment implements DataListNotifier.DataListListener {

	private View rootView;
	private PtrClassicFrameLayout refreshLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private ImageView noDataTip;
	private ListView approvalList;
	private ApprovalListAdapter approvalAdapter;
	/**
	 * Page to request next: a successful page-1 load leaves it at 2, so the first load-more asks
	 * for page 2, and a successful page 2 moves it to 3.
	 */
	private int pageNo = 1;
	private boolean isFirstPage = true;
	private boolean isLoading = false;
	private List<ApprovalListModel> approvals = new ArrayList<>();
	/**
	 * Defaults used only when the fragment has no arguments; otherwise onCreate overwrites both
	 * with the "flow_type" and "list_type" values.
	 */
	private String listType = ApprovalManageActivity.tabTypes[0];
	private String flowType = ApprovalManageActivity.applyTypes[0];

	/**
	 * Stores both types in the argument bundle so onCreate can read them back into flowType and
	 * listType.
	 */
	public static ApprovalManageFragment newInstance(String flow_type, String list_type) {
		ApprovalManageFragment fragment = new ApprovalManageFragment();
		Bundle args = new Bundle();

		args.putString("flow_type", flow_type);
		args.putString("list_type", list_type);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			flowType = getArguments().getString("flow_type");
			listType = getArguments().getString("list_type");

		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_approval_manage, container, false);
		// While registered, every DataListUpdate call reloads page 1.
		DataListNotifier.getIns().addDataUpdateWatcher(this);
		initView();
		return rootView;
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.approval_ptr_pull_refresh);
		refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		// Pull-down restarts from page 1 through the replacing load path, so any pages appended by
		// load-more are dropped from the adapter.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageNo = 1;
				loadApprovals(pageNo);
			}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Refresh is allowed only when the list is empty or scrolled fully to the top, meaning
			// row 0 is the first visible row and its top is not above the top padding. For
			// example, a first child whose top is at -20 with padding 0 blocks the pull.
			return (approvalList.getChildCount() > 0 && (approvalList.getFirstVisiblePosition() > 0 || approvalList.getChildAt(0)
					.getTop() < approvalList.getPaddingTop()))? false : true;
		}});
		
		noDataTip = (ImageView) rootView.findViewById(R.id.no_data_tip);
		loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_list_view_container);
		// The footer starts hidden and serves both as the load-more view and as its UI handler;
		// with auto load-more on, reaching the end of the list calls onLoadMore.
		CommonLoadMoreFooterView footerView = new CommonLoadMoreFooterView(getActivity());
		footerView.setVisibility(View.GONE);
		loadMoreContainer.setLoadMoreView(footerView);
		loadMoreContainer.setLoadMoreUIHandler(footerView);
		loadMoreContainer.setAutoLoadMore(true);
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer frame) {
				// Load-more asks for page pageNo, the next page not yet loaded. pageNo itself only
				// moves when a response returns code "0".
				isFirstPage = false;
				loadMoreApprovals(pageNo);
			}
		});

		approvalList = (ListView) rootView.findViewById(R.id.load_more_small_image_list_view);
		approvalAdapter = new ApprovalListAdapter(getActivity());
		approvalList.setAdapter(approvalAdapter);

		// The first page-1 load runs as soon as the views exist, before any user action.
		pageNo = 1;
		loadApprovals(pageNo);
	}

	/**
	 * 网络请求获取审批列表信息
	 */
	private void loadApprovals(final int param_pageNo) {
		// Only the page-1 load shows the waiting dialog. Both callbacks close it and finish the
		// pull-to-refresh header whether or not the request succeeded.
		if (param_pageNo == 1) {
			LoadingDialog.showWaittingDialog(getActivity());
		}
		// The request uses the stored user's visit id and user id, so a user must be present in
		// DataManager.
		final User user = DataManager.getInstance(getActivity()).getUser();

		OaNetApi.getIns().getApprovalLists(user.getVisit_id(), user.getUser_id(), flowType, listType, param_pageNo, new ResponseCallback<String>() {

            @Override
            public void successful(String code, String data) {
                LoadingDialog.closeWaittingDialog();
                refreshLayout.refreshComplete();
                if (!StringUtil3.isBlank(data)) {
                    AppLog.w("审批：", data);
                    try {
                        JSONObject json = new JSONObject(data);
                        // Only code "0" advances pageNo. The nested "data" field is a JSON string
                        // that is parsed a second time to reach "result".
                        if (json.getString("code").equals("0")) {
                            pageNo++;
                            JSONObject json_result = new JSONObject(json.getString("data"));
                            JSONArray approval = json_result.optJSONArray("result");
							// When "result" is missing, nothing on screen changes, so the list and
							// the empty-state image keep their earlier visibility.
							if (approval != null) {
								Gson gson = new Gson();
								List<ApprovalListModel> approval_models = gson.fromJson(
										approval.toString(), new TypeToken<List<ApprovalListModel>>() {}.getType());
								if (approval_models != null && approval_models.size() > 0) {
									approvalList.setVisibility(View.VISIBLE);
									noDataTip.setVisibility(View.GONE);
									// Clearing before adding makes this a full replacement, which
									// is why pull-to-refresh and DataListUpdate both come through
									// here.
									approvalAdapter.clear();
                                    approvalAdapter.addItemLast(approval_models);
									approvalAdapter.notifyDataSetChanged();
								} else {
									// An empty page hides the list and shows the no-data image,
									// the same as a non-"0" code below.
									approvalList.setVisibility(View.GONE);
									noDataTip.setVisibility(View.VISIBLE);
								}
							}
						} else {
							approvalList.setVisibility(View.GONE);
							noDataTip.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						// A malformed body only shows a toast, and the list already on screen
						// stays.
						e.printStackTrace();
						ToastUtil2.show("网络异常");
					}
				}
			}

            @Override
            public boolean fail(String code, String data) {
                LoadingDialog.closeWaittingDialog();
                refreshLayout.refreshComplete();
                return false;
            }
        }, String.class);
	}

	/**
	 * 加载更多审批申请
	 */
	private void loadMoreApprovals(int param_pageNo) {
		// Appends a page without any dialog or clearing, and each outcome tells the load-more
		// container how loading ended so the footer can leave its loading state.
		User user = DataManager.getInstance(getActivity()).getUser();
		OaNetApi.getIns().getApprovalLists(user.getVisit_id(), user.getUser_id(), flowType, listType, param_pageNo, new ResponseCallback<String>() {

            @Override
            public void successful(String code, String data) {
                if (!StringUtil3.isBlank(data)) {
                    AppLog.w("审批：", data);
                    try {
                        JSONObject json = new JSONObject(data);
                        if (json.getString("code").equals("0")) {
                            pageNo++;
                            JSONObject json_result = new JSONObject(json.getString("data"));
                            JSONArray approval = json_result.optJSONArray("result");
                            if (approval != null) {
                                Gson gson = new Gson();
                                List<ApprovalListModel> approval_models = gson.fromJson(
                                        approval.toString(), new TypeToken<List<ApprovalListModel>>() {}.getType());
                                if (approval_models != null && approval_models.size() > 0) {
                                    approvalList.setVisibility(View.VISIBLE);
                                    approvalAdapter.addItemLast(approval_models);
                                    approvalAdapter.notifyDataSetChanged();
                                    // A non-empty page is reported as a non-empty result that may
                                    // have more behind it, so auto load-more keeps firing. The
                                    // return skips the empty-result call below.
                                    loadMoreContainer.loadMoreFinish(false, true);
                                    return;
                                }
                            }
                            // Reached when "result" is missing or empty, so loading is reported as
                            // finished with no further pages, although pageNo has already been
                            // advanced.
                            loadMoreContainer.loadMoreFinish(true, false);
                        } else {
                            // Any code other than "0" finishes the footer as an empty result.
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                        loadMoreContainer.loadMoreFinish(true, true);
                    }
                } else {
                    // A blank body ends loading but still reports more pages, so the next scroll
                    // to the end asks for the same pageNo again.
                    loadMoreContainer.loadMoreFinish(true, true);
                }
            }

            @Override
            public boolean fail(String code, String data) {
                // On failure, both flags are true.
                loadMoreContainer.loadMoreFinish(true, true);
                return false;
            }
        }, String.class);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Reloads from page 1 on demand. The null check skips the reload until initView has created
	 * refreshLayout, which loadApprovals's callbacks use.
	 */
	public void refresh() {
		if (refreshLayout!=null) {
			pageNo = 1;
			isFirstPage = true;
			loadApprovals(pageNo);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * Called through DataListNotifier and reloads from page 1 exactly like a pull-down.
	 */
	@Override
	public void DataListUpdate(Object data) {
        pageNo = 1;
        loadApprovals(pageNo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here stops the DataListUpdate reloads that began with the registration in
		// onCreateView.
		DataListNotifier.getIns().removeDataUpdateWatcher(this);
	}
	
}
