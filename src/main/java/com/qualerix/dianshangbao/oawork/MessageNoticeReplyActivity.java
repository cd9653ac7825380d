/*
 * Lists received replies in a pull-to-refresh list, fetched page by page from the server. baseInit
 * loads page 1 with a waiting dialog and sends a read-mark request; the showWaiting flag, cleared
 * in onStop, makes onStart reload page 1 without the dialog each time the screen comes back.
 * Leaving by the title back button or the hardware back key first posts a "msg" update through
 * DataListNotifier, then finishes. The title's settings button opens MessageSettingActivity with
 * type 2.
 */
package com.qualerix.dianshangbao.oawork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.MessageReplyAdapter;
import com.qualerix.dianshangbao.oawork.model.MessageReplyModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DataListNotifier;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.ToastUtil2;

public class MessageNoticeReplyActivity extends BaseActivity {
    private MessageNoticeReplyActivity activity;
    private DsbListView listView;
    private ImageView noDataImage;

    private MessageReplyAdapter adapter;

    boolean refreshing = false;
    boolean firstLoad = true;
    /**
     * Sent with each request, incremented after each response with code "0" and reset to 1 before
     * every reload, so reloads always ask for page 1.
     */
    private int pageIndex = 1;
    private boolean noMoreData = false;
    private int messageType = 0;
    private String userId = "0";

    private List<MessageReplyModel> replies = null;

    private String imNo = "";//聊天用的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice_reply);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;

        // Set before the first load so it shows the dialog; onStart sees true on this first start
        // and skips its own reload.
        showWaiting = true;

        initTitle();
        initViews();
        loadReplies(true);
        // markRead starts right after loadReplies, and neither waits for the other's response.
        markRead();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setChat_setShow();
        setTitleContent("收到的回复");
        setChat_setReplace(R.drawable.message_home_center_setting);
        setRightShow();
        setRightShow(R.drawable.message_home_center_setting);
    }

    @Override
    protected void titleSetOnClick() {
        Bundle bundle = new Bundle();
        // type is fixed at 2, with the user id and chat number taken from the launching intent.
        bundle.putInt("type", 2);
        bundle.putString("userid", userId);
        bundle.putString("im_no", imNo);
        show(activity, MessageSettingActivity.class, bundle);
    }

    @Override
    protected void titleBtnBack() {
        // Posts the "msg" update before finishing, the same as the back key in onKeyDown.
        DataListNotifier.getIns().notifyPUpdate("msg");
        finish();
    }

    private void initViews() {
        Bundle bundle = new Bundle();
        // Extras are required, since a null bundle makes getInt throw; unlike the notice screen,
        // the title does not depend on type.
        bundle = getIntent().getExtras();
        messageType = bundle.getInt("type");
        userId = bundle.getString("userid");
        imNo = bundle.getString("im_no");

        noDataImage = (ImageView) findViewById(R.id.no_data_tip);
        listView = (DsbListView) findViewById(R.id.message_notice_listview);
        listView.setPullLoadEnable(true);//允许加载
        listView.setPullRefreshEnable(true);//允许刷新
        listView.setVerticalScrollBarEnabled(false);//隐藏滚动条
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            public void onRefresh() {
                // The adapter is emptied before the request, so the list stays blank until the
                // response arrives, and stays empty if the request fails.
                adapter.clear();
                noMoreData = false;
                pageIndex = 1;
                loadReplies(true);
            }

            public void onShowTopView(int pos) {
            }

            public void onLoadMore() {
                // Load-more issues no request and only stops the footer indicator.
                finishLoading();
            }
        });

        adapter = new MessageReplyAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
    }

    private void markRead() {
        // Fixed arguments plus the user id; the response is only logged and a failure is ignored.
        OaNetApi.getIns().pushMessageEditRead("0", "1", DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", new ResponseCallback<String>() {
            @Override
            public void successful(String requestTag, String jsonResult) {
                Log.i("json", jsonResult);
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                return false;
            }
        }, String.class);
    }

    /**
     * True only between baseInit and the first onStop; it controls both the loading dialog and
     * whether onStart reloads.
     */
    private boolean showWaiting;

    /**
     * @param refresh 是否刷新
     */
    private void loadReplies(boolean refresh) {
        if (showWaiting) {
            LoadingDialog.showWaittingDialog(activity);
        }
        // Unlike the notice screen, pageIndex is sent with this request.
        OaNetApi.getIns().getMessageReplyList(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", messageType, pageIndex, new ResponseCallback<String>() {
                            @Override
                            public void successful(String requestTag, String jsonResult) {
                                LoadingDialog.closeWaittingDialog();
                                FileUtils.writeLog(jsonResult);
                                AppLog.warn("work_post", jsonResult);
                                try {
                                    JSONObject result = new JSONObject(jsonResult);
                                    String code = result.getString("code");
                                    if (code.equals("0")) {
                                        pageIndex += 1;
                                        JSONObject resultOne = new JSONObject(result.getString("data"));
                                        String totalRecords;
                                        String res = resultOne.getString("result");
                                        // total_records is parsed but the value is not kept; a
                                        // non-numeric string makes Integer.valueOf throw into the
                                        // catch before the list is parsed, so the page is dropped
                                        // and the error toast shows.
                                        totalRecords = resultOne.getString("total_records");
                                        if (!TextUtils.isEmpty(totalRecords) && !totalRecords.equals("null")) {
                                            Integer.valueOf(totalRecords);
                                        }
                                        Gson gson = new Gson();
                                        // An empty result or the literal "暂无数据" text leaves the
                                        // list and placeholder visibility unchanged.
                                        if (!TextUtils.isEmpty(res) && !res.equals("暂无数据")) {
                                            replies = gson.fromJson(res, new TypeToken<List<MessageReplyModel>>() {
                                            }.getType());
                                            // On refresh a non-empty page replaces the adapter
                                            // contents and shows the list, while a parsed empty
                                            // page hides the list and shows the placeholder;
                                            // otherwise non-empty pages are appended.
                                            if (refresh) {
                                                if (replies != null && replies.size() > 0) {
                                                    listView.setVisibility(View.VISIBLE);
                                                    noDataImage.setVisibility(View.GONE);
                                                    adapter.clear();
                                                    adapter.addItemLast(replies);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    listView.setVisibility(View.GONE);
                                                    noDataImage.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                if (replies != null && replies.size() > 0) {
                                                    adapter.addItemLast(replies);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }

                                        }
                                        if (refresh) {
                                            finishLoading();
                                            listView.setmTotalItemCount();
                                        } else {
                                            finishLoading();
                                        }
                                    } else {
                                        if (refresh) {
                                            finishLoading();
                                            listView.setmTotalItemCount();
                                        } else {
                                            finishLoading();
                                        }
                                        // A non-zero code hides the list whatever it held.
                                        listView.setVisibility(View.GONE);
                                        noDataImage.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (refresh) {
                                        finishLoading();
                                        listView.setmTotalItemCount();
                                    } else {
                                        finishLoading();
                                    }
                                    ToastUtil2.show("网络异常");
                                }
                            }

                            @Override
                            public boolean fail(String requestTag, String errorMsg) {
                                // Failures close the dialog and stop the indicators but leave list
                                // visibility unchanged.
                                LoadingDialog.closeWaittingDialog();
                                if (refresh) {
                                    finishLoading();
                                    listView.setmTotalItemCount();
                                } else {
                                    finishLoading();
                                }
                                return false;
                            }
                        }, String.class
        );
    }


    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = data.getStringExtra("result");
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only after an onStop has cleared showWaiting, so returning to the screen reloads
        // page 1 without the dialog.
        if (!showWaiting) {
            adapter.clear();
            noMoreData = false;
            pageIndex = 1;
            loadReplies(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Arms the reload in onStart for the next time the screen becomes visible.
        showWaiting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only on the first key-down of a press; repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DataListNotifier.getIns().notifyPUpdate("msg");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
