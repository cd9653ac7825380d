/*
 * Shows the organisation chart. baseInit sets up the title bar, finds the list and empty views and
 * calls loadStructure. loadStructure requests the node list behind a waiting dialog and passes the
 * parsed CompanyInfoModel list, or null on any failure, to showNodes. showNodes turns each node
 * into a FileBean and hands the rows to StructureAdapter, a TreeListViewAdapter that links
 * children to parents by pid, orders them depth-first and toggles branches on tap. The empty view
 * shows whenever no rows came back.
 */
package com.qualerix.dianshangbao.mailist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.mailist.model.CompanyInfoModel;
import com.qualerix.dianshangbao.mailist.model.FileBean;
import com.qualerix.dianshangbao.mailist.model.Node;
import com.qualerix.dianshangbao.mailist.model.TreeListViewAdapter;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.CompanyApi;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;

/**
 * 组织架构: loads the company's organisation nodes and shows them as a tree (the company and the
 * first level of departments open); tapping a department opens or closes it.
 */
public class CompanyStructureActivity extends BaseActivity {

    private ListView treeView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_structure);
        // Runs after setContentView, so the views that baseInit looks up already exist.
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        initTitle();
        treeView = (ListView) findViewById(R.id.company_tree);
        emptyView = (TextView) findViewById(R.id.company_tree_empty);
        // The views must be found before loading, because every answer path ends in showNodes,
        // which uses both of them.
        loadStructure();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("组织架构");
        setChat_setHide();
    }

    @Override
    protected void titleBtnBack() {
        finish();
    }

    private void loadStructure() {
        LoadingDialog.showWaittingDialog(this);
        String visitId = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
        CompanyApi.getIns().getCompanyInfoNew(visitId, "", new ResponseCallback<String>() {
            @Override
            public void successful(String url, String data) {
                // The dialog is closed first in both the success and fail paths, before any early
                // return.
                LoadingDialog.closeWaittingDialog();
                if (TextUtils.isEmpty(data)) {
                    showNodes(null);
                    return;
                }
                AppLog.w("depart_post", data);
                try {
                    JSONObject obj = new JSONObject(data);
                    // Any code other than "0" counts as a failure: a toast is shown, then an empty
                    // tree.
                    if (!"0".equals(obj.getString("code"))) {
                        ToastUtil2.show("获取失败");
                        showNodes(null);
                        return;
                    }
                    // "data" and "result" hold JSON text, so each level is parsed from a string.
                    String result = new JSONObject(obj.getString("data")).getString("result");
                    String nodeList = new JSONObject(result).optString("node_list");
                    // A missing or empty node_list gives null, which leads to the empty view
                    // rather than an error.
                    List<CompanyInfoModel> nodes = TextUtils.isEmpty(nodeList) ? null
                            : new Gson().<List<CompanyInfoModel>>fromJson(nodeList,
                            new TypeToken<List<CompanyInfoModel>>() {
                            }.getType());
                    showNodes(nodes);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                    showNodes(null);
                }
            }

            @Override
            public boolean fail(String url, String message) {
                LoadingDialog.closeWaittingDialog();
                ToastUtil2.show("网络异常");
                showNodes(null);
                return false;
            }
        }, String.class);
    }

    private void showNodes(List<CompanyInfoModel> nodes) {
        // Starts empty, so null input still produces a valid, empty adapter.
        List<FileBean> rows = new ArrayList<FileBean>();
        if (nodes != null) {
            for (CompanyInfoModel node : nodes) {
                rows.add(new FileBean(node.getId(), node.getPid(), node.getName()));
            }
        }
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        try {
            // Expand level 1 opens only the roots. For example, take a company with id 1 and pid
            // 0, and departments with pid 1. No node has id 0, so the company is a root: its row
            // starts expanded, and its departments show one level in, collapsed until tapped.
            treeView.setAdapter(new StructureAdapter(treeView, this, rows, 1));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tree rows: open/closed icon for departments with sub-departments, and the name.
     */
    private static class StructureAdapter extends TreeListViewAdapter<FileBean> {

        /**
         * Passing the ListView lets the base class set the item click handler that expands and
         * collapses branches. No node click listener is set here, so a tap only toggles the
         * branch.
         */
        StructureAdapter(ListView tree, Context context, List<FileBean> rows, int expandLevel)
                throws IllegalAccessException {
            super(tree, context, rows, expandLevel);
        }

        @Override
        public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_tree, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.tree_node_icon);
            TextView name = (TextView) convertView.findViewById(R.id.tree_node_name);
            // Leaves carry icon -1. INVISIBLE keeps the icon's space, so names stay aligned. Both
            // branches set the visibility because rows are recycled.
            if (node.getIcon() == -1) {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(node.getIcon());
            }
            name.setText(node.getName());
            return convertView;
        }
    }
}
