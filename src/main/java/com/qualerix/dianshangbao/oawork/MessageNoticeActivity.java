/*
 * Shows a notice screen built from one server request: pending items (to_deal) become rows in a
 * header inside the list, and handled items (has_deal) fill the list adapter below it. onCreate
 * sets the layout, then baseInit prepares the inflater, title and views before the first load,
 * because the response callback writes into the header layouts and list that initViews creates.
 * Pull-to-refresh resets paging and repeats the same request, and each response decides which
 * header sections, the list or the empty-state image are visible. Tapping a pending row opens a
 * screen chosen by the row's scene type, and the title's settings button opens
 * MessageSettingActivity.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.MessageNoticeAdapter;
import com.qualerix.dianshangbao.oawork.model.MessageNoticeModel;
import com.qualerix.dianshangbao.ui.ApplyDealActivity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.qualerix.weidiget.HeadImgWeight;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;

public class MessageNoticeActivity extends BaseActivity {
    private MessageNoticeActivity activity;
    private DsbListView listView;
    private ImageView noDataImage;

    private MessageNoticeAdapter adapter;

    private LinearLayout noticeLayout;

    private LayoutInflater inflater;
    private LinearLayout headLayout;
    private LinearLayout areaLayout;

    boolean refreshing = false;
    boolean firstLoad = true;
    /**
     * Page counter: advanced by one after each response with code "0" and set back to 1 on
     * pull-to-refresh, but the request in loadMessages does not send it.
     */
    private int pageIndex = 1;
    /**
     * Passed to the list footer in finishLoading; the shown code only ever sets it to false.
     */
    private boolean noMoreData = false;
    /**
     * Taken from the launching intent's "type" extra; it picks the title in initViews and is sent
     * with each request.
     */
    private int messageType = 0;
    private String userId = "0";

    /**
     * Last parsed has_deal list, replaced on every response that carries one.
     */
    private List<MessageNoticeModel> notices = null;

    /**
     * Only ever set to true, when either list parses non-empty, so once a load has found items the
     * list stays visible on later loads even if they come back empty.
     */
    private boolean hasContent = false;//有代办就算有，没事就隐藏视图
    /**
     * Read from the "im_no" extra and forwarded unchanged to the settings screen.
     */
    private String imNo = "";//聊天用的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        baseInit();
    }

    @Override
    protected void baseInit() {
        // Order matters: the inflater must exist before initViews inflates the header, and
        // initViews must create the list and header layouts before loadMessages, whose callback
        // writes into them.
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);
        initTitle();
        initViews();
        loadMessages(true);
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setChat_setShow();
        setTitleContent("消息通知");
        setChat_setReplace(R.drawable.message_home_center_setting);
        setRightShow();
        setRightShow(R.drawable.message_home_center_setting);
    }

    @Override
    protected void titleSetOnClick() {
        // Opens settings with type fixed at 1 whatever messageType is, plus the user id and chat
        // number received from the launching intent.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("userid", userId);
        bundle.putString("im_no", imNo);
        show(activity, MessageSettingActivity.class, bundle);
    }

    private void initViews() {
        Bundle bundle = new Bundle();
        // The launching intent must carry extras, otherwise getExtras returns null and getInt
        // throws; a missing "type" reads as 0 and gives the default title.
        bundle = getIntent().getExtras();
        messageType = bundle.getInt("type");
        userId = bundle.getString("userid");
        imNo = bundle.getString("im_no");
        if (messageType == 3) {
            setTitleContent("工作汇报");
        } else if (messageType == 2) {
            setTitleContent("收到回复");
        } else if (messageType == 1) {
            setTitleContent("待处理工作");
        } else {
            setTitleContent("消息通知");
        }
        noDataImage = (ImageView) findViewById(R.id.no_data_tip);
        listView = (DsbListView) findViewById(R.id.message_notice_listview);
        // The header is inflated without a parent and attached with addHeaderView, so it scrolls
        // with the list above the adapter rows; both of its sections start hidden until a response
        // has items for them.
        View view = inflater.inflate(R.layout.noticeheadlayout, null);
        noticeLayout = (LinearLayout) view.findViewById(R.id.notice_li);
        headLayout = (LinearLayout) view.findViewById(R.id.head_li);
        //默认隐藏
        headLayout.setVisibility(View.GONE);//开始为隐藏，有数据在显示
        areaLayout = (LinearLayout) view.findViewById(R.id.areay_li);
        areaLayout.setVisibility(View.GONE);//区域也隐藏
        // Any exception from addHeaderView is swallowed, which leaves the list without the header
        // while the callback still fills the detached layouts.
        try {
            listView.addHeaderView(view);
        } catch (Exception e) {
        }
        listView.setPullLoadEnable(true);//允许加载
        listView.setPullRefreshEnable(true);//允许刷新
        listView.setVerticalScrollBarEnabled(false);//隐藏滚动条
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            // Refresh fetches again from page 1; the adapter is not cleared here, because the
            // callback replaces its contents only when the new has_deal list is non-empty.
            public void onRefresh() {
                noMoreData = false;
                pageIndex = 1;
                loadMessages(true);
            }

            public void onShowTopView(int pos) {
            }

            // Load-more sends no request and only stops the footer indicator, so the list never
            // grows past the first response.
            public void onLoadMore() {
                finishLoading();
            }
        });

        adapter = new MessageNoticeAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
    }

    private void loadMessages(boolean isRef) {
        // The dialog is closed again in both successful and fail.
        LoadingDialog.showWaittingDialog(activity);
        // Sends the visit id, the user id as a string and messageType; pageIndex is not part of
        // this request.
        OaNetApi.getIns().getPushMessageList(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", messageType, new ResponseCallback<String>() {
                            @Override
                            public void successful(String requestTag, String jsonResult) {
                                LoadingDialog.closeWaittingDialog();
                                AppLog.warn("work_post", jsonResult);
                                FileUtils.writeLog(jsonResult);
                                try {
                                    JSONObject result = new JSONObject(jsonResult);
                                    // Only code "0" counts as success; any other code just stops
                                    // the indicators.
                                    String code = result.getString("code");
                                    if (code.equals("0")) {
                                        pageIndex += 1;
                                        // data and result are read as strings and parsed again, so
                                        // each must hold a JSON object; a missing key throws
                                        // JSONException into the catch below.
                                        JSONObject dataJson = new JSONObject(result.getString("data"));
                                        JSONObject resultJson = new JSONObject(dataJson.getString("result"));
                                        Gson gson = new Gson();
                                        String pendingWork = resultJson.getString("to_deal");
                                        // An empty to_deal leaves the previous header rows in
                                        // place, while a non-empty one rebuilds them from scratch.
                                        if (!TextUtils.isEmpty(pendingWork)) {
                                            List<MessageNoticeModel> pendingWorks = gson.fromJson(pendingWork, new TypeToken<List<MessageNoticeModel>>() {
                                            }.getType());
                                            // Cleared before the size check, so a parsed empty
                                            // array removes the old rows but leaves headLayout's
                                            // visibility as it was.
                                            noticeLayout.removeAllViews();
                                            if (pendingWorks != null && pendingWorks.size() > 0) {
                                                hasContent = true;
                                                headLayout.setVisibility(View.VISIBLE);
                                                //需要获取当前数量的item并生成view对象加入到linerlayout
                                                for (int i = 0; i < pendingWorks.size(); i++) {
                                                    View horizontalview = null;
                                                    horizontalview = inflater.inflate(R.layout.item_message_notice, null);
                                                    HeadImgWeight icon = (HeadImgWeight) horizontalview.findViewById(R.id.item_message_notice_icon);
                                                    TextView title = (TextView) horizontalview.findViewById(R.id.item_message_notice_title);
                                                    TextView detail = (TextView) horizontalview.findViewById(R.id.item_message_notice_detail);
                                                    TextView time = (TextView) horizontalview.findViewById(R.id.item_message_notice_time);
                                                    TextView number = (TextView) horizontalview.findViewById(R.id.item_message_notice_number);
                                                    RelativeLayout re = (RelativeLayout) horizontalview.findViewById(R.id.item_re);
                                                    View line1 = horizontalview.findViewById(R.id.line1);
                                                    View line2 = horizontalview.findViewById(R.id.line2);
                                                    line1.setVisibility(View.GONE);
                                                    line2.setVisibility(View.VISIBLE);

                                                    // Avatar drawn from the logo and author name at 40
                                                    // by 40.
                                                    icon.setData(pendingWorks.get(i).getLogo(), pendingWorks.get(i).getAuthor_name(), 40, 40);

                                                    time.setText(pendingWorks.get(i).getCreate_time());
                                                    // Blank content leaves the detail text as the layout
                                                    // defines it.
                                                    if (StringUtil2.isNotBlank(pendingWorks.get(i).getContent())) {
                                                        detail.setText(pendingWorks.get(i).getContent());
                                                    }
                                                    title.setText(pendingWorks.get(i).getTitle());

                                                    // The model is stored as the row's tag so the click
                                                    // handler reads the tapped item from the view it
                                                    // receives.
                                                    re.setTag(pendingWorks.get(i));
                                                    re.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                MessageNoticeModel message = (MessageNoticeModel) view.getTag();//拿到数据对象
                                                                // Routing by scene type: 1 updates the "-10005"
                                                                // unread entry and opens daily detail; 3 updates
                                                                // "-10001" and opens leave approval when
                                                                // info_sub_type is "2", expense approval otherwise;
                                                                // 90 opens ApplyDealActivity with no extras; 2
                                                                // updates "-10001" and opens TaskDetailActivity with
                                                                // the id under the "leave_apply_id" key. Other types
                                                                // do nothing, and any exception, such as a null
                                                                // info_sub_type, is printed and the tap ignored.
                                                                if (message.getScene_type() == 1) {//点击事件的处理
                                                                    ChatManager.getIns().updateUnread("-10005");
                                                                    DailyDetailActivity.launch(activity, "" + message.getScene_id(), 1, 0, -1, -1, null);
                                                                } else if (message.getScene_type() == 3) {

                                                                    ChatManager.getIns().updateUnread("-10001");
                                                                    Bundle bundle = new Bundle();
                                                                    if (message.getInfo_sub_type().equals("2")) {
                                                                        bundle.putString("leave_apply_id", message.getScene_id() + "");
                                                                        show(activity, LeaveApprovalActivity.class, bundle);
                                                                    } else {
                                                                        bundle.putString("expenses_apply_id", message.getScene_id() + "");
                                                                        show(activity, ExpensesApprovalActivity.class, bundle);
                                                                    }

                                                                } else if (message.getScene_type() == 90) {//申请单位处理

                                                                    show(activity, ApplyDealActivity.class, null);

                                                                } else if (message.getScene_type() == 2) {//任务消息

                                                                    ChatManager.getIns().updateUnread("-10001");
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("leave_apply_id", message.getScene_id() + "");
                                                                    show(activity, TaskDetailActivity.class, bundle);

                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });


                                                    noticeLayout.addView(horizontalview);
                                                }
                                            }
                                        }
                                        // has_deal is read even when to_deal was empty; a missing
                                        // key throws into the catch after the header has already
                                        // been rebuilt.
                                        String handledJson = resultJson.getString("has_deal");
                                        AppLog.warn("deal", handledJson);
                                        // Both an empty string and the literal "暂无数据" text mean
                                        // nothing to show, and the adapter is then left untouched.
                                        if (!TextUtils.isEmpty(handledJson) && !handledJson.equals("暂无数据")) {
                                            notices = gson.fromJson(handledJson, new TypeToken<List<MessageNoticeModel>>() {
                                            }.getType());
                                            // On refresh the adapter is cleared and refilled only
                                            // when the new list is non-empty, so an empty list
                                            // keeps the old rows; otherwise items are appended.
                                            if (isRef) {
                                                if (notices != null && notices.size() > 0) {
                                                    hasContent = true;
                                                    areaLayout.setVisibility(View.VISIBLE);
                                                    adapter.clear();
                                                    adapter.addItemLast(notices);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                if (notices != null && notices.size() > 0) {
                                                    adapter.addItemLast(notices);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // setmTotalItemCount is called only after a refresh, in
                                        // every outcome including non-zero codes, parse errors and
                                        // fail.
                                        if (isRef) {
                                            finishLoading();
                                            listView.setmTotalItemCount();
                                        } else {
                                            finishLoading();
                                        }
                                    } else {//状态不是0，也就是报错
                                        if (isRef) {
                                            finishLoading();
                                            listView.setmTotalItemCount();
                                        } else {
                                            finishLoading();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parse error lands here: indicators stop and the
                                    // network-error toast is shown, but the visibility check below
                                    // still runs.
                                    e.printStackTrace();
                                    if (isRef) {
                                        finishLoading();
                                        listView.setmTotalItemCount();
                                    } else {
                                        finishLoading();
                                    }
                                    ToastUtil2.show("网络异常");
                                }
                                //判断要不要显示
                                if (hasContent) {//有内容就显示listview,隐藏没有内容的
                                    listView.setVisibility(View.VISIBLE);
                                    noDataImage.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    noDataImage.setVisibility(View.VISIBLE);

                                }
                            }

                            @Override
                            public boolean fail(String requestTag, String errorMsg) {
                                LoadingDialog.closeWaittingDialog();
                                if (isRef) {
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


    /**
     * Stops both indicators, since it is called after refresh and load-more alike, then hands
     * noMoreData to the footer.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    /**
     * The lifecycle overrides from here on only delegate to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
