/*
 * Screen listing company announcements in pages of 20, with pull-to-refresh and load-more.
 * loadNotices sends the current pageNo to NoticeApi and parses the reply. A reply with code "0"
 * carries a data string whose result field holds the list: a refresh replaces the adapter's items
 * and load-more appends to them. Users whose nature is "1", or whose permit contains "152", get a
 * "新建" toolbar button that opens the create screen for result. Returning from it with request code
 * 1 reloads from page 1. The activity watches DataListNotifier from onCreate to onDestroy, so an
 * index it receives marks that row as read.
 */
package com.qualerix.dianshangbao.oawork;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.AnnouncementAdapter;
import com.qualerix.dianshangbao.oawork.model.Announcement;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DataListNotifier;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.NoticeApi;

public class AnnouncementActivity extends BaseActivity implements CommonToolbarListener,DataListNotifier.DataListListener{

    private AnnouncementActivity activity;
    private CommonToolBar toolBar;

    private DsbListView listView;
    private AnnouncementAdapter adapter;
    private List<Announcement> announcements;
    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh or after creating an
     * announcement, and grows by one after each reply with code "0".
     */
    private int  pageNo = 1;
    /**
     * Set when a successful page comes back empty; stopLoading passes it to the list view so
     * load-more can stop.
     */
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        activity = this;
        // Paired with removeDataUpdateWatcher in onDestroy, so the notifier stops calling this
        // activity once it is gone.
        DataListNotifier.getIns().addDataUpdateWatcher(this);
        initViews();

        loadNotices(true);
    }


    private void initViews() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("公司公告");
        toolBar.showLeftImageView();

        User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        if (user != null && user.getUser_nature().equals("1")) {
            toolBar.showRightTextView();
            toolBar.setrightTitle("新建");
        }else {
            // Matches any permit string that contains "152" as a substring, for example
            // "12,152,7".
            if(user != null && !TextUtils.isEmpty(user.getPermit()) && user.getPermit().contains("152")){
                toolBar.showRightTextView();
                toolBar.setrightTitle("新建");
            }
        }
        listView = (DsbListView) findViewById(R.id.lv_announcement);
        adapter = new AnnouncementAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToActivity(AnnouncementDetailActivity.class);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // the list has a header row, so item positions are shifted by one
                int pos = position-1;
                bundle.putString("pos",""+pos);
                // Tapping the third row after the header gives position 3 and pos 2, which sends
                // the id of adapter item 2.
                bundle.putString("accountid", ""+adapter.announcements.get(pos).getId());
                show(activity, AnnouncementDetailActivity.class, bundle);
            }
        });

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, while load-more keeps the current pageNo.
                pageNo = 1;
                loadNotices(true);
            }

            @Override
            public void onLoadMore() {
                loadNotices(false);
            }

            @Override
            public void onShowTopView(int top) {


            }
        });
    }

    private void loadNotices(final boolean reFresh){
        // The waiting dialog is closed in both the success and the failure callback.
        LoadingDialog.showWaittingDialog(this);
        NoticeApi.getIns().getNoticeList(
                "" + DataManager.getInstance(BaseApplication.getContext()).getUserID(),
                "" + pageNo,
                "20",
                DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String response) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("notice_post", response);
                        FileUtils.writeLog(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if(object.getString("code").equals("0")){
                                // The page advances before the result is checked, so a page with
                                // an empty result still moves pageNo forward.
                                pageNo++;
                                // data is itself a JSON string, so it is parsed a second time to
                                // reach result.
                                String jsonData = new JSONObject(object.getString("data")).getString("result");
                                if(!TextUtils.isEmpty(jsonData)){
                                    Gson gson = new Gson();
                                    announcements = gson.fromJson(
                                            jsonData,
                                            new TypeToken<List<Announcement>>(){}.getType()
                                    );
                                    if(announcements != null && announcements.size() > 0){
                                        noMoreData = false;
                                        if (reFresh) {
                                            adapter.clear();
                                            adapter.addItemLast(announcements);
                                            adapter.notifyDataSetChanged();
                                        }else{
                                            adapter.addItemLast(announcements);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else{
                                        // An empty page on refresh clears the old rows and shows
                                        // the empty-state image; on load-more the existing rows
                                        // are kept.
                                        noMoreData = true;
                                        if(reFresh){
                                            adapter.clear();
                                            adapter.notifyDataSetChanged();
                                            listView.setEmptyView(findViewById(R.id.iv_announcement_empty));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse error leaves the list unchanged, and control still falls
                            // through to stopLoading.
                            e.printStackTrace();
                        }
                        // Both paths end the loading indicators; only a refresh also resets the
                        // list view's item count.
                        if (reFresh) {
                            stopLoading();
                            listView.setmTotalItemCount();
                        }else{
                            stopLoading();
                        }
                    }

                    @Override
                    public boolean fail(String tag, String message) {
                        LoadingDialog.closeWaittingDialog();
                        if (reFresh) {
                            stopLoading();
                            listView.setmTotalItemCount();
                        }else{
                            stopLoading();
                        }
                        return false;
                    }
                },
                String.class
        );
    }

    @Override
    public void DataListUpdate(Object o) {
        try {
            // The "msg" payload is ignored. Any other payload is parsed as an adapter index, so
            // "2" marks item 2 as read. A non-numeric or out-of-range value throws, is caught, and
            // leaves the list as it was.
            if(o != null && !o.toString().equals("msg")){
                int pos = Integer.valueOf(o.toString());
                if(adapter != null){
                    adapter.announcements.get(pos).setIsRead("1");
                    adapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops both the refresh and the load-more indicators whichever one is running, then applies
     * noMoreData.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataListNotifier.getIns().removeDataUpdateWatcher(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 from the create screen triggers a reload; every other
        // result is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        pageNo = 1;
                        loadNotices(true);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onLeftImageListener() {
        onBackPressed();
        return true;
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
        // Request code 1 here is the value onActivityResult checks before reloading the list.
        com.qualerix.dianshangbao.base.BaseActivity.showForResult(
                activity,
                AnnouncementCreateActivity.class,
                null,
                1,
                true
        );
        return true;
    }
}
