/*
 * Fetches the company's organisation nodes for the current user's visit id and shows them as a
 * tree in a list view. The response is a JSON envelope whose "data" and "result" fields are
 * themselves JSON strings, unwrapped in turn down to "node_list". Each node becomes a FileBean
 * carrying its id, parent id and name, and the CompanyTreeAdapter builds the tree from those
 * links. Tapping a leaf shows its name in a toast.
 */
package com.qualerix.dianshangbao.mailist;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.qualerix.dianshangbao.mailist.model.CompanyInfoModel;
import com.qualerix.dianshangbao.mailist.model.FileBean;
import com.qualerix.dianshangbao.mailist.model.Node;
import com.qualerix.dianshangbao.mailist.model.TreeListViewAdapter;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.CompanyApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;
import unnamed.CompanyTreeAdapter;

public class TestTreeActivity extends Activity {
	
	private TestTreeActivity activity;
	
	private ListView listView;
	private TreeListViewAdapter treeAdapter;
	/**
	 * Filled only by the success callback and never cleared, so each successful load appends to
	 * what is already here.
	 */
	private List<FileBean> fileList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_test_tree);
		loadCompanyTree();
		listView = (ListView) findViewById(R.id.id_tree);
	}
	
	/**
	 * 获取公司组织架构数据
	 */
	private void loadCompanyTree() {
		CompanyApi.getIns().getCompanyInfoNew(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), "",
				new ResponseCallback<String>() {
					@Override
					public void successful(String url, String data) {
						LoadingDialog.closeWaittingDialog();
						if (!TextUtils.isEmpty(data)) {
							AppLog.warn("depart_post", data);
							try {
								if (!TextUtils.isEmpty(data)) {
									JSONObject obj = new JSONObject(data);
									// A missing "code" or nested field throws JSONException, which
									// the outer catch turns into the network-error toast rather
									// than the "获取失败" toast.
									if (obj.getString("code").equals("0")) {
										// "data" holds a JSON string, not an object, so it is
										// parsed again; "result" is parsed a third time to reach
										// "node_list".
										String result = new JSONObject(obj.getString("data")).getString("result");
										String node_list=new JSONObject(result).getString("node_list");
										if(!TextUtils.isEmpty(node_list)) {
											List<CompanyInfoModel> companyList = new Gson().fromJson(node_list,
													new TypeToken<List<CompanyInfoModel>>() {
													}.getType());
											if (companyList != null) {
												for (int i = 0; i < companyList.size(); i++) {
													// Only id, pid and name are kept; the adapter links
													// children to parents through pid.
													fileList.add(new FileBean(companyList.get(i).getId(), companyList.get(i).getPid(), companyList.get(i).getName()));
												}
												try {
													treeAdapter = new CompanyTreeAdapter<FileBean>(listView,
															activity, fileList, 1);
													// Clicks on inner nodes get no extra action here, so
													// only leaves give feedback.
													treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

														@Override
														public void onClick(Node node, int position) {
															if (node.isLeaf()) {
																Toast.makeText(getApplicationContext(), node.getName(), Toast.LENGTH_SHORT).show();
															}
														}
													});
													listView.setAdapter(treeAdapter);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									} else {
										ToastUtil2.show("获取失败");
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil2.show("网络异常");
							}
						}
					}
					@Override
					public boolean fail(String url, String data) {
						// The loading dialog is not closed on this path; only the success path
						// closes it.
						return false;
					}
				}, String.class);
	}
}
