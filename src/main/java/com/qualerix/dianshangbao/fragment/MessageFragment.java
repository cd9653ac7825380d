/*
 * Shows the chat session list on the main screen and keeps it current. onCreateView builds the
 * views, registers with DataListNotifier and calls loadSessions. loadSessions reads sessions from
 * ChatManager on an executor thread and posts them to handler. On the first load, handler then
 * starts loadGroupSessions; its result fills downloadQueue, which loadGroupOfflineMsg and
 * saveGroupMessages drain one room at a time. Chat callbacks and notifier events reload the list.
 * A no-network banner follows two network sources, and a header icon toggles a shortcut popup
 * whose scan entry goes through a camera permission check to a QR scanner whose result returns in
 * onActivityResult.
 */
package com.qualerix.dianshangbao.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.base.NetworkListener;
import com.qualerix.dianshangbao.chat.ChatContactsActivity;
import com.qualerix.dianshangbao.chat.GroupChatActivity;
import com.qualerix.dianshangbao.chat.NewChatActivity;
import com.qualerix.dianshangbao.chat.adapter.ChatSessionAdapter;
import com.qualerix.dianshangbao.chat.datamanage.DBManager;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.qualerix.dianshangbao.chat.model.GroupMsgModel;
import com.qualerix.dianshangbao.chat.model.GroupParamModel;
import com.qualerix.dianshangbao.chat.model.MessageDealModel;
import com.qualerix.dianshangbao.chat.model.XmppMessage;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.dianshangbao.mine.MycompanyActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.AnnouncementCreateActivity;
import com.qualerix.dianshangbao.oawork.ApprovalHomeActivity;
import com.qualerix.dianshangbao.oawork.HeartCareActivity;
import com.qualerix.dianshangbao.oawork.MessageForCompanyActivity;
import com.qualerix.dianshangbao.oawork.MessageForWaittingWorkActivity;
import com.qualerix.dianshangbao.oawork.MessageNoticeReplyActivity;
import com.qualerix.dianshangbao.oawork.PosttaskActivity;
import com.qualerix.dianshangbao.oawork.WorkreportActivity;
import com.qualerix.dianshangbao.oawork.dailyManageActivity;
import com.qualerix.dianshangbao.support.receiver.NetworkChangeReceiver;
import com.qualerix.dianshangbao.support.receiver.OpenManage;
import com.qualerix.dianshangbao.ui.search.OaSearchActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.ChatSetModel;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.MessageHomeActivity;
import com.qualerix.hrm.ui.fragment.BaseFragment;
import com.qualerix.weidiget.DsbListView;
import com.qualerix.weidiget.MessageDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.OaNetApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.DensityUtil;
import unnamed.StringUtil2;
import unnamed.DataListNotifier;
import unnamed.ExecutorManager;
import unnamed.ScanResultHandler;

/**
 * Implements ChatManager.OnMessageUpdate so chat events reload the list, and
 * DataListNotifier.DataListListener so a "msg" notification does the same.
 */
public class MessageFragment extends BaseFragment implements ChatManager.OnMessageUpdate, DataListNotifier.DataListListener {

    /**
     * Set in onAttach and used to launch screens, build dialogs and run code on the UI thread. The
     * cast there throws ClassCastException if the host is not a MainActivity.
     */
    private MainActivity activity;

    private View rootView;

    private LinearLayout searchLayout;

    private DsbListView sessionList;

    private ImageView newChatIv;

    private ChatSessionAdapter sessionAdapter;

    private View headView;

    /**
     * Read again on each buildChatSetItems call to decide whether the announcement shortcut is
     * added.
     */
    private User user;
    /**
     * Both fields are overwritten on every connectivity broadcast by networkReceiver and hold only
     * the latest lookup.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private RelativeLayout noNetworkLayout;

    /**
     * Written by the executor thread in loadSessions. The same list also travels to handler in
     * Message.obj, and handler reads it from the message, not from this field.
     */
    private ArrayList<ChatSessionEntity> msgSessions = null;

    /**
     * Each entry is "label|operation". The part before the pipe is shown in MessageDialog, and the
     * part after it (read, top or del) is the string doConfirm matches on.
     */
    private String[] menuItems = new String[]{"标为已读|read", "置顶|top", "删除|del"};
    /**
     * Shorter menu used for sessions whose msgtype is not 0; it offers only the pin operation.
     */
    private String[] topMenuItems = new String[]{"置顶|top",};
    /**
     * One list is reused by every loadMessageDeals call, which clears and refills it, so a list
     * returned earlier changes when the method runs again.
     */
    private List<MessageDealModel> dealModels = new ArrayList<>();

    /**
     * type 0 yields three entries from menuItems, and any other value yields one from
     * topMenuItems. Example: "置顶|top" split on the escaped pipe gives name "置顶" and operation
     * "top". The pipe is escaped because String.split takes a regex, and an unescaped "|" would
     * split between every character.
     */
    private List<MessageDealModel> loadMessageDeals(int type) {
        if (type == 0) {
            dealModels.clear();
            for (int i = 0; i < menuItems.length; i++) {
                MessageDealModel dealModel = new MessageDealModel();
                dealModel.setName(menuItems[i].split("\\|")[0]);
                AppLog.warn("xmpp", dealModel.getName());
                dealModel.setOperation(menuItems[i].split("\\|")[1]);
                dealModels.add(dealModel);
            }
        } else {
            dealModels.clear();
            for (int i = 0; i < topMenuItems.length; i++) {
                MessageDealModel dealModel = new MessageDealModel();
                dealModel.setName(topMenuItems[i].split("\\|")[0]);
                dealModel.setOperation(topMenuItems[i].split("\\|")[1]);
                dealModels.add(dealModel);
            }

        }
        return dealModels;
    }

    /**
     * Takes no arguments, and the fragment reads nothing from its arguments Bundle.
     */
    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before the following calls: setupNetworkWatch touches
        // noNetworkLayout, and the result path of loadSessions uses sessionAdapter, both created
        // in initViews.
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        initViews();
        // Registered here and removed only in onDestroy, so notifier events also reach the
        // fragment while it is stopped.
        DataListNotifier.getIns().addDataUpdateWatcher(MessageFragment.this);
        uploadPushRegisterId();
        setupNetworkWatch();
        // type 0 marks the initial load. It shows the waiting dialog and, once sessions arrive,
        // also starts the group offline-message fetch.
        loadSessions(0);
        return rootView;
    }

    /**
     * Sets the banner from the application's current network state, then subscribes to two sources
     * of change: a NetworkChangeReceiver listener keyed by this fragment's toString, removed in
     * onStop, and a CONNECTIVITY_ACTION receiver on the activity, unregistered in onDestroy. The
     * method runs from both onCreateView and onResume.
     */
    private void setupNetworkWatch() {
        noNetworkLayout.setVisibility(View.GONE);
        if (BaseApplication.getInstance().isNetworkState()) {
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        // The key is this.toString(), so onStop must pass the same string to
        // removeNetworkWatchListener for the listener to be dropped.
        NetworkChangeReceiver.addNetworkWatchListener(this.toString(), new NetworkListener() {
            @Override
            public void networkStateChange(boolean state) {
                if (state) {
                    noNetworkLayout.setVisibility(View.GONE);
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void networkConnectModelChange(boolean mobileConnect) {

            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the host activity, not the application, and the matching
        // unregisterReceiver call is in onDestroy.
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    // 检测网络是否断开
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Looks up the active network on each broadcast. A null result (no network at all)
                // and a network that reports isAvailable false both show the banner.
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo != null) && networkInfo.isAvailable()) {
                    noNetworkLayout.setVisibility(View.GONE);
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Finds and wires every view. The search bar lives in a header row added to the list, and the
     * adapter is given the list itself. The banner is looked up last, so any code that uses
     * noNetworkLayout must run after this method.
     */
    private void initViews() {
        ImageView status = (ImageView) rootView.findViewById(R.id.status_img_id);
        // Sizes the status-bar placeholder to the height DensityUtil reports, so the title area
        // starts below the system bar.
        status.getLayoutParams().height = DensityUtil.getStautsHeight(getActivity());

        newChatIv = (ImageView) rootView.findViewById(R.id.home_new_chat_iv);
        // Only this icon is bound to ButtonClickListener here; its id hits the home_new_chat_iv
        // case, which toggles the shortcut popup.
        newChatIv.setOnClickListener(new ButtonClickListener());

        sessionList = (DsbListView) rootView.findViewById(R.id.session_list);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.messagechathead, null);
        // A failure in addHeaderView is caught and printed, so the rest of initialisation still
        // runs; searchLayout is looked up on headView either way.
        try {
            sessionList.addHeaderView(headView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchLayout = (LinearLayout) headView.findViewById(R.id.message_search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BaseActivity.show(activity, OaSearchActivity.class);
            }
        });
        sessionAdapter = new ChatSessionAdapter(activity, sessionList);
        sessionList.setAdapter(sessionAdapter);
        sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list row is mapped to an adapter entry by subtracting 2; for example, a tap
                // on row 2 opens entry 0. Rows below 2 give a negative index, get throws, and the
                // outer catch drops the tap.
                try {
                    //  校准位置
                    ChatSessionEntity entity = sessionAdapter.getList().get(position - 2);
                    if (entity != null) {
                        // Room sessions open GroupChatActivity with the room id and a nickName
                        // that is never null (empty when the entity has no name). Every other
                        // session goes to openChatSession, which routes by msgtype.
                        if (entity.isRoom()) {
                            try {
                                Bundle bundle = new Bundle();
                                String nickName = "";
                                if (TextUtils.isEmpty(entity.getName())) {
                                    nickName = "";
                                } else {
                                    nickName = entity.getName();
                                }
                                bundle.putString("nickName", nickName);
                                bundle.putString("roomid", entity.getRoomId());
                                BaseActivity.show(activity, GroupChatActivity.class, bundle, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            openChatSession(entity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sessionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Returning true consumes the long press, so the item click does not also
                    // fire. A bad index or another exception returns false instead.
                    showSessionMenu(sessionAdapter.getList().get(position - 2));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        });
        // 刷新
        sessionList.setPullLoadEnable(true);
        // Pull-to-refresh reloads with type 1, which shows no dialog and skips the group fetch.
        // Load-more only stops the indicators and fetches nothing.
        sessionList.setPullRefreshEnable(true);
        sessionList.setVerticalScrollBarEnabled(false);
        sessionList.setXListViewListener(new DsbListView.XListViewListener() {

            @Override
            public void onRefresh() {
                loadSessions(1);
            }

            @Override
            public void onLoadMore() {
                stopListRefresh();
            }

            @Override
            public void onShowTopView(int startPostion) {

            }
        });
        // Tapping the banner opens the system Settings screen. It starts hidden, and
        // setupNetworkWatch sets its real state after initViews returns.
        noNetworkLayout = (RelativeLayout) rootView.findViewById(R.id.message_no_network_layout);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                                   startActivity(intent);
                                               }
                                           }
        );
        noNetworkLayout.setVisibility(View.GONE);
    }

    /**
     * Not assigned anywhere else in this class, so stopListRefresh always passes false.
     */
    private boolean noMoreData = false;

    /**
     * Ends both the pull-refresh and load-more animations and hides the footer. It is called by
     * the 2-second timer in loadSessions, by onLoadMore and when the group sessions reach handler.
     */
    private void stopListRefresh() {

        sessionList.stopRefresh();
        sessionList.stopLoadMore();
        sessionList.setNoMoreData(noMoreData);
        sessionList.setIshowFoot(false);
    }

    /**
     * 加载sessions
     */
    private void loadSessions(final int type) {
        // Only the initial load shows the waiting dialog. Handler closes it on what 1 or -1.
        if (type == 0) {
            LoadingDialog.showWaittingDialog(getActivity());
        }
        // Stops the refresh indicators after a fixed 2000 ms, whether or not the session read has
        // finished by then.
        BaseApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopListRefresh();
            }
        }, 2000);
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                // When ChatManager returns null or an empty list, OpenManage.initData is given
                // ChatSessionEntity.getMsgList(). The message still carries the original value, so
                // handler skips a null and shows an empty list for an empty one.
                msgSessions = ChatManager.getIns().getMsgSession();
                if (msgSessions == null || msgSessions.size() <= 0) {
                    OpenManage.initData(ChatSessionEntity.getMsgList());
                }
                // arg1 carries the load type, so handler can tell the initial load (0) from a
                // refresh (1).
                Message msg = new Message();
                msg.what = 1;
                msg.obj = msgSessions;
                msg.arg1 = type;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Handler() binds to the looper of the thread that constructs this fragment. Message codes: 1
     * carries the session list from loadSessions, 3 carries group sessions from loadGroupSessions,
     * and -1 reports a failure in loadGroupSessions. Only 1 and -1 close the waiting dialog; 3
     * stops the refresh indicators.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialog.closeWaittingDialog();
                    try {
                        if (msg.obj != null) {
                            ArrayList<ChatSessionEntity> msgSessions = (ArrayList<ChatSessionEntity>) msg.obj;
                            // setList replaces the adapter contents on every load. The group fetch
                            // is chained only when arg1 is 0, so refreshes from pull-down, the
                            // notifier or chat callbacks never start it.
                            sessionAdapter.setList(msgSessions);
                            //  加载群离线消息
                            if (msg.arg1 == 0) {
                                loadGroupSessions();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // 群离线消息
                    try {
                        stopListRefresh();
                        if (msg.obj != null) {
                            ArrayList<ChatSessionEntity> groups = (ArrayList<ChatSessionEntity>) msg.obj;
                            if (groups != null && groups.size() > 0) {
                                // Clearing first means a new batch replaces any rooms still
                                // pending from an earlier one.
                                downloadQueue.clear();
                                for (ChatSessionEntity entity : groups) {
                                    AppLog.warn("xmpp--m", entity.getName() + "---" + entity.getRoomId() + "---" + entity.getTime());
                                    GroupParamModel paramModel = new GroupParamModel();
                                    // Each room's time is stored as a string, for example 12345
                                    // becomes "12345". The room id gets the conference suffix
                                    // appended to form the JID that the offline request targets.
                                    paramModel.setTime(entity.getTime() + "");
                                    paramModel.setRoomTrueName(entity.getName());
                                    String toJid = entity.getRoomId() + "@conference.im.example";
                                    paramModel.setToJID(toJid);
                                    downloadQueue.addLast(paramModel);
                                }
                                // 加载群离线消息
                                AppLog.warn("xmpp-size", downloadQueue.size() + "--");
                                // Starts the drain. Rooms are fetched one after another, each
                                // request starting only after the previous one has been handled.
                                loadGroupOfflineMsg();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    LoadingDialog.closeWaittingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * FIFO of rooms waiting for their offline messages. Handler case 3 fills it; getDownloadTask
     * takes items from the head under the queue's monitor.
     */
    private LinkedList<GroupParamModel> downloadQueue = new LinkedList<>();

    /**
     * 获取异步任务
     */
    public GroupParamModel getDownloadTask() {
        // Returns the head room, or null when the queue is empty; null ends the chain in
        // loadGroupOfflineMsg.
        synchronized (downloadQueue) {
            GroupParamModel model = null;
            if (downloadQueue.size() > 0) {
                model = downloadQueue.removeFirst();
            }
            return model;
        }
    }

    /**
     * Reads the group sessions with getMsgSessionListByGroup(1) on the executor and sends them to
     * handler as what 3. Any exception sends what -1 instead, which only closes the waiting
     * dialog.
     */
    private void loadGroupSessions() {
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<ChatSessionEntity> groups = ChatManager.getIns().getMsgSessionListByGroup(1);
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = groups;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 加载群组离线消息
     */
    private void loadGroupOfflineMsg() {
        // Takes one room and asks SmackManager for its offline messages since the stored time. The
        // chain continues only on a non-blank result. A parsed non-empty list goes to
        // saveGroupMessages, which calls back here when done; an empty or null list calls here
        // directly. A blank result or a fail callback stops the chain, and the rooms left in the
        // queue stay there until the next case 3 clears it.
        GroupParamModel model = getDownloadTask();
        if (model != null) {
            AppLog.warn("xmppp-re", "---------------------------------1");
            SmackManager.getInstance().getGroupOfflineMsg(model.getToJID(), model.getRoomTrueName(), model.getTime(), new
                            ResponseCallback<String>() {

                                @Override
                                public void successful(String url, String result) {
                                    AppLog.warn("room", result);
                                    if (!TextUtils.isEmpty(result)) {
                                        // A TypeToken is needed because List<GroupMsgModel>.class
                                        // cannot express the element type. The result must be a
                                        // JSON array of message objects.
                                        List<GroupMsgModel> msgModels = new Gson().fromJson(result, new
                                                TypeToken<List<GroupMsgModel>>() {
                                                }.getType());
                                        if (msgModels != null && msgModels.size() > 0) {
                                            AppLog.warn("xmpp-ret", msgModels.get(0).getFromJID());
                                            saveGroupMessages(msgModels);
                                        } else {
                                            loadGroupOfflineMsg();
                                        }
                                    }
                                }

                                @Override
                                public boolean fail(String url, String errormsg) {
                                    return false;
                                }
                            });
        }
    }

    /**
     * 保存群离线消息
     */
    private void saveGroupMessages(List<GroupMsgModel> msgModels) {
        // Converts each model into an XmppMessage and hands it to
        // GroupChatManager.getRoomMsgComing. Models without a body are skipped. Any exception ends
        // the loop and also skips the next loadGroupOfflineMsg call, so the remaining rooms are
        // not fetched.
        try {
            for (GroupMsgModel gmm : msgModels) {
                if (gmm.getBody() == null)
                    continue;
                AppLog.warn("room-msg", gmm.getBody().getMessageContent());
                XmppMessage message = new XmppMessage();
                // The local receive time is stored in seconds; for example, 1234567 ms becomes
                // 1234. Before serialising, the body's own messageTime is replaced with the
                // server's sent date.
                message.setTime(new Date().getTime() / 1000);
                message.setType(0);
                //  时间绕过
                if (gmm.getBody() != null)
                    gmm.getBody().setMessageTime(Long.valueOf(gmm.getSentDate()));
                message.setMsg(new Gson().toJson(gmm.getBody()));
                String toJid = gmm.getToJID();
                // The room id is the part of toJID before the first "@". It stays empty when "@"
                // is missing or is the first character.
                int end = toJid.indexOf("@");
                String roomId = "";
                if (end > 0) {
                    roomId = toJid.substring(0, end);
                }
                message.setRoomid(roomId);
                message.setRoomName(gmm.getRoomTrueName());
                message.setRoomImg("");
                String fromJID = gmm.getFromJID();
                // The sender is the part of fromJID before "@". With no "@" present, indexOf
                // returns -1 and substring throws, which ends the loop through the catch.
                message.setUser(fromJID.substring(0, fromJID.indexOf("@")));
                GroupChatManager.getIns().getRoomMsgComing(message);
            }
            // 加载下一次
            loadGroupOfflineMsg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传设备JPUSH
     */
    private void uploadPushRegisterId() {
        // Uploads only when the settings say no upload has happened yet and the stored
        // notification id is blank. The id that is sent comes from UserCenter, not from the
        // settings value checked here.
        if (!DataManager.getInstance(getActivity()).getSystemSettingManager().IsHasUpLoadJPushId() && !StringUtil2.isNotBlank(DataManager.getInstance(getActivity()).getSystemSettingManager().getNotifactionId())) {
            // Concatenating with "" turns the numeric user id into the string the API takes.
            OaNetApi.getIns().upLoadJPushRegisterId(DataManager.getInstance(BaseApplication.getContext()).getUserID() + "",
                    UserCenter.getIns().getNotifactionId(),
                    new ResponseCallback<String>() {
                        @Override
                        public boolean fail(String url, String errormsg) {
                            return false;
                        }

                        @Override
                        public void successful(String url, String result) {
                            if (StringUtil2.isBlank(result)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0")) {
                                    // The flag is set only when the response's code field is the
                                    // string "0". A blank body, another code, or JSON without that
                                    // field leaves it unset, so the next onCreateView tries again.
                                    DataManager.getInstance(getActivity()).getSystemSettingManager().setHasUpLoadJPushId(true);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, String.class);
        }
    }


    /**
     * 弹出聊天菜单
     */
    private boolean showSessionMenu(final ChatSessionEntity session) {
        // msgtype 0 gets the read, top and del menu; any other type gets only top. Read clears
        // unread counts by room id or im_no. Top passes im_no to TopMessage.chatSet. Del removes
        // room history by room id; for msgtype 6 or 2 it removes two fixed histories, and
        // otherwise the history for im_no. Each branch refreshes the adapter after the ChatManager
        // change. The method always returns false.
        if (session != null) {
            final MessageDialog dialog = new MessageDialog(activity, session.getMsgtype() == 0 ? loadMessageDeals(0) : loadMessageDeals(1));
            dialog.show();
            dialog.setClicklistener(new MessageDialog.MessageCallback() {
                @Override
                public void doConfirm(String value) {
                    if (value.equals("read")) {
                        if (session.isRoom()) {
                            ChatManager.getIns().clearRoomUnread(session.getRoomId());
                        } else {
                            ChatManager.getIns().clearUnread(session.getIm_no());
                        }
                        dialog.dismiss();
                        sessionAdapter.refresh();
                    } else if (value.equals("top")) {
                        TopMessage.chatSet(null, session.getIm_no());
                        dialog.dismiss();
                        sessionAdapter.refresh();
                    } else if (value.equals("del")) {
                        if (session.isRoom()) {
                            ChatManager.getIns().deleteGroupChatHistory(session.getRoomId());
                        } else {
                            if (session.getMsgtype() == 6 || session.getMsgtype() == 2) {
                                ChatManager.getIns().deleteChatHistory("-10005");
                                ChatManager.getIns().deleteChatHistory("-10006");
                            } else {
                                ChatManager.getIns().deleteChatHistory(session.getIm_no());
                            }
                        }
                        sessionAdapter.refresh();
                        dialog.dismiss();
                    }
                }

            });

        }
        return false;
    }

    /**
     * 打开会话
     */
    private void openChatSession(ChatSessionEntity entity) {
        // Every route receives userId, nickName, avatarurl, an empty distance and im_no. msgtype 0
        // opens NewChatActivity, 3 opens WorkreportActivity, and 4 and 5 share MessageHomeActivity
        // after unread is cleared for a fixed id. 1 and 7 clear their fixed ids inside try, so a
        // failure there still opens the screen. 10002 opens HeartCareActivity. Any other msgtype
        // does nothing.
        Bundle bundle = new Bundle();
        bundle.putString("userId", entity.getUserId());
        bundle.putString("nickName", entity.getName());
        bundle.putString("avatarurl", entity.getAvatarUrl());
        bundle.putString("distance", "");
        bundle.putString("im_no", entity.getIm_no());
        //  自定义界面
        if (entity.getMsgtype() == 0) {
            BaseActivity.show(activity, NewChatActivity.class, bundle, true);
        } else if (entity.getMsgtype() == 3)//  请求汇报
        {
            bundle.putInt("type", entity.getMsgtype());
            BaseActivity.show(activity, WorkreportActivity.class, bundle);
        } else if (entity.getMsgtype() == 5 || entity.getMsgtype() == 4) {
            ChatManager.getIns().clearUnread("-10004");
            bundle.putInt("type", entity.getMsgtype());
            BaseActivity.show(activity, MessageHomeActivity.class, bundle);
        } else if (entity.getMsgtype() == 10001)//  日程提醒
        {
            // The DBManager is opened just for this delete of the row with id 10001 and closed
            // before the screen opens. The screen is then sent type 0 rather than the msgtype.
            DBManager manager = new DBManager(BaseApplication.getContext());
            manager.delByID(10001);
            manager.closeDB();
            bundle.putInt("type", 0);
            bundle.putString("userid", entity.getIm_no());
            BaseActivity.show(activity, MessageNoticeReplyActivity.class, bundle);
        } else if (entity.getMsgtype() == 1)  //审批待审核
        {
            try {
                ChatManager.getIns().clearUnread("-10001");
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putInt("type", entity.getMsgtype());
            bundle.putString("userid", entity.getIm_no());
            BaseActivity.show(activity, MessageForWaittingWorkActivity.class, bundle);
        } else if (entity.getMsgtype() == 7)  //新闻
        {
            try {
                ChatManager.getIns().clearUnread("-10007");
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putInt("type", entity.getMsgtype());
            bundle.putString("userid", entity.getIm_no());
            BaseActivity.show(getActivity(), MessageForCompanyActivity.class, bundle);
        } else if (entity.getMsgtype() == 10002)
        {
            BaseActivity.show(getActivity(), HeartCareActivity.class, bundle);
        }
    }

    /**
     * Builds a fresh list on each call: five fixed entries, each with a label, a target activity
     * and an icon, plus a sixth for announcements. The scan entry's label is also what the popup's
     * click handler compares against, so changing that text changes how the entry is routed.
     */
    private List<ChatSetModel> buildChatSetItems() {
        List<ChatSetModel> chatSetModels = new ArrayList<>();
        ChatSetModel model = new ChatSetModel();
        model.setTagname("发起聊天");
        model.setActivity(ChatContactsActivity.class);
        model.setRid(R.drawable.begin_chart_icon);
        chatSetModels.add(model);

        model = new ChatSetModel();
        model.setTagname("工作汇报");
        model.setActivity(dailyManageActivity.class);
        model.setRid(R.drawable.work_report_icon);
        chatSetModels.add(model);

        model = new ChatSetModel();
        model.setTagname("发起审批");
        model.setActivity(ApprovalHomeActivity.class);
        model.setRid(R.drawable.begin_apprval_icon);
        chatSetModels.add(model);

        model = new ChatSetModel();
        model.setTagname("新建任务");
        model.setActivity(PosttaskActivity.class);
        model.setRid(R.drawable.begin_new_task_icon);
        chatSetModels.add(model);

        model = new ChatSetModel();
        model.setTagname("扫一扫");
        model.setActivity(CaptureActivity.class);
        model.setRid(R.drawable.scan_img);
        chatSetModels.add(model);


        // 只有公司主管有，发布公告
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        // A null user (nothing stored) gets no announcement entry, the same as a user who is not
        // an admin.
        if (user != null && user.isAdmin()) {
            model = new ChatSetModel();
            model.setTagname("发公告");
            model.setActivity(AnnouncementCreateActivity.class);
            model.setRid(R.drawable.send_ad);
            chatSetModels.add(model);
        }
        return chatSetModels;
    }

    private PopupWindow chatSetPopup;
    // 菜单水平右偏移
    private int popupOffsetX = DensityUtil.getDisplaywidthPixels() - DensityUtil.dip2px(170);
    /**
     * Passed negated to showAsDropDown, so the popup is lifted 4 dp over the bottom edge of the
     * title bar.
     */
    private int popupOffsetY = DensityUtil.dip2px(4);

    /**
     * 显示聊天设置popup
     */
    private void showChatSetPopup(List<ChatSetModel> chatSetModels) {
        // The item list is used only when the popup is built. While chatSetPopup is non-null,
        // later calls just toggle it, and the new lists are ignored. The popup is rebuilt only
        // after an item click or a denied camera permission sets the field back to null. An
        // outside-touch dismiss keeps the old instance.
        if (chatSetPopup == null) {
            View tagView = LinearLayout.inflate(activity, R.layout.layoutparent,
                    null);
            LinearLayout parent_id = (LinearLayout) tagView
                    .findViewById(R.id.parent_id);
            for (int i = 0; i < chatSetModels.size(); i++) {
                View tagsView = LinearLayout.inflate(activity,
                        R.layout.searchadapteritem, null);
                TextView tagName = (TextView) tagsView
                        .findViewById(R.id.com_name);
                View tag_line = tagsView.findViewById(R.id.tag_line);
                ImageView imageView = (ImageView) tagsView
                        .findViewById(R.id.tag_tip);
                tagName.setText(chatSetModels.get(i).getTagname());
                imageView.setImageResource(chatSetModels.get(i).getRid());
                tagsView.setTag(chatSetModels.get(i));
                tagsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ChatSetModel chatSetModel = (ChatSetModel) v.getTag();
                            if (chatSetModel != null) {
                                //  二维码扫描单独处理
                                if (chatSetModel.getTagname().equals("扫一扫")) {
                                    requestCameraPermission();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    BaseActivity.show(activity, (Class) chatSetModel.getActivity(), bundle);
                                }
                            }
                            // Dismissing and nulling after each pick makes the next tap build the
                            // popup again from a fresh item list. The dismiss listener restores
                            // the window alpha.
                            chatSetPopup.dismiss();
                            chatSetPopup = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The divider is hidden only under the last row. For example, with six items, rows
                // 0 to 4 show it and row 5 does not.
                if (i == chatSetModels.size() - 1) {
                    tag_line.setVisibility(View.GONE);
                } else {
                    tag_line.setVisibility(View.VISIBLE);
                }
                parent_id.addView(tagsView);
            }
            chatSetPopup = new PopupWindow(tagView,
                    DensityUtil.dip2px(160), ViewGroup.LayoutParams.WRAP_CONTENT);
            Resources resources = getResources();
            // A background drawable is set together with outside-touchable, because older
            // PopupWindow versions dismiss on an outside touch only when a background is present.
            Drawable popupWindowDrawable = resources.getDrawable(R.drawable.touming);
            chatSetPopup.setBackgroundDrawable(popupWindowDrawable);
            chatSetPopup.setFocusable(true);
            chatSetPopup.setOutsideTouchable(true);
            chatSetPopup.update();
            chatSetPopup.showAsDropDown(rootView.findViewById(R.id.titlelayout), popupOffsetX, -popupOffsetY);
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            // Dims the host window while the popup shows. All three dismiss paths set the alpha
            // back to 1.
            layoutParams.alpha = 0.7f;
            getActivity().getWindow().setAttributes(layoutParams);
            chatSetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                    layoutParams.alpha = 1f;
                    getActivity().getWindow().setAttributes(layoutParams);
                }
            });
            chatSetPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // An outside touch is consumed (true) whether or not the popup is still
                    // showing; every other event passes through (false).
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (chatSetPopup.isShowing()) {
                            chatSetPopup.dismiss();
                            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                            layoutParams.alpha = 1f;
                            getActivity().getWindow().setAttributes(layoutParams);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            chatSetPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            chatSetPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // A popup that already exists is toggled: hidden with the dim undone, or shown again
            // at the same offsets with the dim applied.
            if (chatSetPopup.isShowing()) {
                chatSetPopup.dismiss();
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getActivity().getWindow().setAttributes(layoutParams);
            } else {
                chatSetPopup.showAsDropDown(rootView.findViewById(R.id.titlelayout), popupOffsetX, -popupOffsetY);
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 0.7f;
                getActivity().getWindow().setAttributes(layoutParams);
            }
        }
    }

    // 相机请求码
    private int cameraRequestCode = 0;

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // requestPermissions is called on the fragment, so the answer comes back to this
        // fragment's onRequestPermissionsResult, not only to the activity's.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permission = new String[]{Manifest.permission.CAMERA};
            requestPermissions(permission, cameraRequestCode);
        } else {
            openScanner();
        }
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * 处理权限请求结果
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        // Only the camera request code (0) is handled; any other code is ignored.
        if (requestCode == cameraRequestCode) {
            // An empty grantResults array counts as a denial. Denial dismisses the popup and drops
            // it, so the next tap rebuilds it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                if (chatSetPopup != null) {
                    chatSetPopup.dismiss();
                    chatSetPopup = null;
                }
            }
        }
    }

    /**
     * 打开二维码扫描
     */
    private void openScanner() {
        // Request code 111 is the value onActivityResult matches, and type "1" is passed to
        // CaptureActivity as an extra.
        Intent intent = new Intent(activity, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        intent.putExtras(bundle);
        startActivityForResult(intent, 111);
    }

    /**
     * 点击事件监听
     */
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // chat_set and the new-chat icon both toggle the shortcut popup, and iv_user_icon
            // opens MycompanyActivity. Of these, only home_new_chat_iv is bound in initViews.
            switch (v.getId()) {
                case R.id.iv_user_icon:
                    BaseActivity.show(activity, MycompanyActivity.class, null);
                    break;
                case R.id.chat_set:
                    showChatSetPopup(buildChatSetItems());
                    break;
                case R.id.home_new_chat_iv:
                    showChatSetPopup(buildChatSetItems());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onUnreadUpdate() {
        // Both chat callbacks reload with type 1. That path touches no views directly, because it
        // only posts to mainHandler and the executor.
        loadSessions(1);
        // 更新未读
        updateUnreadBadge();
    }

    @Override
    public void onNewMsgComing() {
        LogUtils.logWarn("del_msg", "111111111111111");
        loadSessions(1);
        // 更新未读
        updateUnreadBadge();
    }

    private void updateUnreadBadge() {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                int unreadCount = ChatManager.getIns().getUnreadMsgCount();
                if (unreadCount > 99) {
                } else {
                    String chats = "" + unreadCount;
                }
            }
        });
    }

    @Override
    public void DataListUpdate(Object msg) {
        try {
            // Only a notification whose toString is "msg" triggers a reload; other payloads are
            // ignored, and any exception is printed and swallowed.
            if (msg != null && msg.toString().equals("msg")) {
                loadSessions(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes false to checkConnection on every start, each time the fragment becomes visible
        // again.
        ChatManager.getIns().checkConnection(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the setup to bring the banner up to date and to re-add the listener that onStop
        // removed.
        setupNetworkWatch();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same toString key as setupNetworkWatch, so this fragment's listener is the one
        // removed.
        NetworkChangeReceiver.removeNetworkWatchListener(this.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending what 1, 3 or -1 messages, so no result reaches the adapter after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }

        DataListNotifier.getIns().removeDataUpdateWatcher(MessageFragment.this);
        // Pairs with the registerReceiver call in setupNetworkWatch.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        if (requestCode == 111) {
            // result_type 1 carries the decoded text in result_string, which goes to
            // ScanResultHandler.scanDeal. Type 2 shows a parse-failure toast. Any other value does
            // nothing, including a missing extra, which Bundle.getInt reads as 0.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        new ScanResultHandler(activity).scanDeal(activity, result);
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(getActivity(), "解析失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }
}
