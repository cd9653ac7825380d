/*
 * Shows a paged list of attendance rules from the OA network API. It lets the user open a rule for
 * editing or start a new one, and reloads from page 1 whenever the screen is restarted. onCreate
 * builds the views and then calls loadData(true), and each pull-up on the list calls
 * loadData(false) for the next page. The page counter and the noMoreData flag are shared by
 * loadData, the list listener and onRestart. page advances only after a response with code 200 and
 * a data object, and noMoreData reaches the list through finishLoading when each request ends.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.attence.bean.AttenceListModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog2;
import unnamed.AttenceListAdapter;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;

/**
 * 考勤规则
 */

public class AttenceSettingActivity extends BaseActivity implements CommonToolbarListener {


    private CommonToolBar toolBar;
    private DsbListView listView;
    private AttenceListAdapter adapter;
    private Context context;
    /**
     * Backing list handed to the adapter in initView; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<AttenceListModel> attenceList = new ArrayList<>();
    private RelativeLayout newLayout;
    /**
     * Sent with each request and incremented after each 200 response, so the first load asks for
     * page 1 and the next load-more asks for page 2.
     */
    private int page = 1;//当前请求页
    private boolean noMoreData = false;//判断当前页是否已经没有更多数据了


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_setting);
        context = this;
        initView();
        // The first load counts as a refresh, so it replaces the rows rather than appending to
        // them.
        loadData(true);
    }

    /**
     * 数据重新加载
     */
    @Override
    protected void onRestart() {
        // Resets the rows and the paging state before reloading, so coming back to this screen
        // from another activity shows page 1 again.
        attenceList.clear();
        adapter.notifyDataSetChanged();
        adapter.updateData(null);
        page = 1;
        noMoreData = false;
        loadData(true);
        super.onRestart();
    }

    /**
     * 获取考勤规则数据
     *
     * @param isRefresh
     */
    private void loadData(final boolean isRefresh) {
        // The waiting dialog opened here is closed first thing in both fail and successful.
        LoadingDialog.showWaittingDialog(this);
        User user = DataManager.getInstance(AttenceSettingActivity.this).getUser();
        // The request carries the stored user's visit id and user id, plus the current page as a
        // string.
        OaNetApi.getIns().getAttenceRuleLists(user.getVisit_id(), user.getUser_id(), String.valueOf(page), new ResponseCallback<String>() {
            @Override
            public boolean fail(String msg, String body) {
                LoadingDialog.closeWaittingDialog();
                // Both branches stop the loading indicators; a refresh also calls
                // setmTotalItemCount on the list.
                if (isRefresh) {
                    finishLoading();
                    listView.setmTotalItemCount();
                } else {
                    finishLoading();
                }

                return false;
            }

            @Override
            public void successful(String msg, String body) {
                LoadingDialog.closeWaittingDialog();
                // A blank body skips parsing, stops loading and is reported with a toast saying
                // there are no more rules.
                if (!StringUtil3.isBlank(body)) {
                    AppLog2.e("考勤:", body);
                    try {
                        JSONObject json = new JSONObject(body);
                        JSONObject data = json.optJSONObject("data");
                        // Only a 200 code with a data object advances page; any other code leaves
                        // page unchanged, so the next load asks for the same page again.
                        if (json.getString("code").equals("200") && data != null) {
                            page += 1;
                            JSONArray array = data.optJSONArray("list");
                            // An absent or empty list marks the end of the data; finishLoading
                            // passes this flag to the list view below.
                            noMoreData = array == null || array.length() == 0;
                            if (array != null && array.length() > 0) {
                                List<AttenceListModel> tempList = new Gson().fromJson(array.toString(), new TypeToken<List<AttenceListModel>>() {
                                }.getType());
                                if (tempList.size() > 0) {
                                    // A refresh replaces the current rows, while a load-more
                                    // appends the new rows after them.
                                    if (isRefresh) {
                                        attenceList.clear();
                                        attenceList.addAll(tempList);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        attenceList.addAll(tempList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed, and control falls through to stop the
                        // loading indicators.
                        e.printStackTrace();
                    }

                    if (isRefresh) {
                        finishLoading();
                        listView.setmTotalItemCount();
                    } else {
                        finishLoading();
                    }
                } else {
                    finishLoading();
                    ToastUtil2.show("没有更多考勤规则了");
                }
            }
        }, String.class);
    }

    private void initView() {

        toolBar = getCommonToolBar();
        toolBar.setTitle(getResources().getString(R.string.attence_setting));
        toolBar.showLeftImageView();
        toolBar.setmListener(this);
        listView = (DsbListView) findViewById(R.id.attence_setting_listview);
        newLayout = (RelativeLayout) findViewById(R.id.attence_setting_new_layout);
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens LocationActivity with the value "new" under "attence_new".
                bundle.putSerializable("attence_new", "new");
                startNewActivity(AttenceSettingActivity.this, LocationActivity.class, bundle, false);
            }
        });
        adapter = new AttenceListAdapter(attenceList, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The list position is shifted down by one when indexing attenceList, so position
                // 1 opens the first rule; only its rule id is passed to the edit screen.
                bundle.putSerializable("attence_item", attenceList.get(position-1).getRule_id());
                startNewActivity(AttenceSettingActivity.this, AttenceEditActivity.class, bundle, false);
            }
        });
        listView.setAdapter(adapter);
        // Pull-up loading is on and pull-down refresh is off.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setXListViewListener(new DsbListView.OnXListViewListener() {
            @Override
            public void onShowTopView(int topPosition) {

            }

            @Override
            public void onRefresh() {
                //正在刷新视为没有到达最底部
                noMoreData = false;
                // Resetting page to 1 makes the refresh fetch the first page again.
                page = 1;
                loadData(true);
            }

            @Override
            public void onLoadMore() {

                loadData(false);
            }

        });
    }

    /**
     * Ends both the refresh and the load-more indicator and passes the current noMoreData value to
     * the list.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    @Override
    public boolean onLeftImageListener() {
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
