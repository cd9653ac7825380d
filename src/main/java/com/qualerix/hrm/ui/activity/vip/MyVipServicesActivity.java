/*
 * Shows the signed-in user's VIP orders in a list. onCreate sets up the toolbar, the empty view
 * and the adapter, then requests the orders for the stored user id while a waiting dialog is
 * shown. If the response has state 200 and a non-empty data array, Gson parses the array into
 * VipOrdersListModel items and appends them to the list the adapter already holds. Any other
 * state, an empty array, a JSON error or a failed request shows the empty view instead.
 */
package com.qualerix.hrm.ui.activity.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.VipOrdersListModel;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.hrm.ui.widget.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AppLog2;
import unnamed.DialogUtil;
import unnamed.VipOrdersAdapter;

/**
 * 我的vip服务
 */
public class MyVipServicesActivity extends BaseActivity implements View.OnClickListener,CommonToolbarListener {
    private CommonToolBar toolBar;
    private RelativeLayout emptyView;
    private VipOrdersAdapter adapter;
    private MyListView listView;
    private TextView goBuyView;
    /**
     * The adapter built in initViews holds this same list, so rows appear by adding to it and
     * notifying the adapter. Nothing here clears it; it is only appended to.
     */
    private List<VipOrdersListModel> orders = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_services);
        // Must run before loadVipOrders, because the response callback uses emptyView and adapter,
        // which initViews assigns.
        initViews();
        loadVipOrders();

    }

    private void loadVipOrders() {
        // Both the success and the failure callback close this dialog, so it is dismissed either
        // way.
        DialogUtil.showWaittingDialog(this);

        AccountApi.getIns().getVipOrders(DataManager.getInstance(this).getUser().getUser_id(), new ResponseCallback<String>() {
            @Override
            public void successful(String result, String body) {
                DialogUtil.closeWaittingDialog();
                AppLog2.e("sss", body.toString());
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(body.toString());
                    if (responseJson.getInt("state")  == 200) {
                        // With org.json a missing "data" key throws JSONException, which the catch
                        // below turns into the empty view. A present but empty array, such as [],
                        // shows the empty view here.
                        if (responseJson.getJSONArray("data") == null || responseJson.getJSONArray("data").length() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds VipOrdersListModel objects rather than untyped maps.
                            Type type = new TypeToken<List<VipOrdersListModel>>() {
                            }.getType();
                            List<VipOrdersListModel> mList = gson.fromJson(responseJson.getJSONArray("data").toString(), type);
                            // Appends to the existing rows. The only load happens in onCreate, so
                            // the list starts empty: three parsed orders give three rows.
                            orders.addAll(mList);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    emptyView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public boolean fail(String result, String body) {
                DialogUtil.closeWaittingDialog();
                emptyView.setVisibility(View.VISIBLE);
                return false;
            }
        }, String.class);
    }

    private void initViews() {
        toolBar = getCommonToolBar();
        toolBar.setTitle("我的订单");
        toolBar.setmListener(this);
        toolBar.showLeftImageView();
        emptyView = (RelativeLayout) findViewById(R.id.my_vip_services_empty);
        goBuyView = (TextView) findViewById(R.id.my_vip_go_buy);
        goBuyView.setOnClickListener(this);
        listView = (MyListView) findViewById(R.id.vip_orders_listview);
        // The adapter is given the orders field itself, which is why addAll plus
        // notifyDataSetChanged refreshes the list.
        adapter = new VipOrdersAdapter(this, orders);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onLeftImageListener() {
        // The toolbar's back arrow closes the screen, the same as onBackPressed.
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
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
}
