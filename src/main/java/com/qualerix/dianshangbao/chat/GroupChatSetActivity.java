/*
 * Shows and edits the settings of one group chat room, named by the "roomid" and "roomname" intent
 * extras. baseInit reads the extras, binds the views and loads the room members through
 * SmackManager. It then fetches profiles for at most memberShowNum of them through ContactManager
 * and fills the grid adapter. Whether the current user owns the room decides the extra tiles and
 * whether the bottom button dissolves the room or leaves it. onStart refreshes the room's display
 * name on every start. Dissolving the room runs off the main thread and posts RETOK to
 * chathandler, which closes the waiting dialog, refreshes the chat list and finishes the screen.
 */
package com.qualerix.dianshangbao.chat;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.adapter.GroupMemberAdapter;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.NoticeSettingManager;
import com.qualerix.dianshangbao.chat.manage.NotifyManage;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.model.ChatUserModel;
import com.qualerix.dianshangbao.chat.model.InterruptConfigModel;
import com.qualerix.dianshangbao.chat.model.InterruptGroupModel;
import com.qualerix.dianshangbao.chat.model.MemberModel;
import com.qualerix.dianshangbao.chat.model.RoomModel;
import com.qualerix.dianshangbao.chat.tools.ChatCommon;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.bean.MsgPushBean;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.ConfirmDialog2;
import com.qualerix.weidiget.GroupCodeDialog;
import com.qualerix.weidiget.NestGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.ContactManager;
import unnamed.ExecutorManager;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;

/**
 * 群聊详细信息
 */
public class GroupChatSetActivity extends BaseActivity {

    /**
     * Grid of member tiles, filled through adapter once the profile request in initData succeeds.
     */
    private NestGridView groupmember;
    /**
     * Holds the parsed member list; initData replaces it with a subList view of its first
     * memberShowNum entries.
     */
    private List<MemberModel> dList = null;
    private GroupMemberAdapter adapter;
    private TextView group_tip;
    private TextView look_member;
    /**
     * Only passed on to the adapter and to GroupMemberListActivity; every server lookup in this
     * class uses roomName instead.
     */
    private String roomid = "";//群室id
    private String roomName = "";
    /**
     * Room query result from initRoomInfo; only its first entry is read.
     */
    private List<RoomModel> rList = null;
    /**
     * Member profiles from ContactManager, plus the invite and delete tiles appended in initData.
     */
    private List<ChatUserModel> uList = null;
    /**
     * Set to true in initData when the current IM number matches a member whose role is "owner";
     * nothing resets it to false.
     */
    private  boolean isower = false;//默认非群主
    private RelativeLayout member_re;
    private RelativeLayout group_name_re;
    private TextView dissolution;//解散群按钮
    /**
     * Cap on the tiles shown: with 40 members the grid gets 28 profiles plus the action tiles,
     * while look_member still reads "群成员(40)".
     */
    private int memberShowNum = 28;
    /**
     * Set in baseInit and cleared in onDestroy only while it still points to this activity; the
     * callbacks use it as their Context.
     */
    public static GroupChatSetActivity instance;
    private LayoutInflater layoutInflator;
    private RelativeLayout message_top_re;
    private RelativeLayout message_notice_re;
    private ImageView message_top;
    private ImageView message_notice;
    private TextView g_name;
    private RelativeLayout group_code;
    private TextView group_code_name;
    private RelativeLayout message_clear;
    /**
     * Member count taken before the list is cut to memberShowNum; GroupCodeDialog receives 0 if
     * initData has not succeeded yet.
     */
    private int g_num = 0; //群成员个数
    private TextView no_data_show;
    /*通知设置*/
    private NoticeSettingManager noticeSettingManager;
    /**
     * Set by the callbackForSetting callback; only changeView reads it.
     */
    private InterruptConfigModel mDataResult = null;
    /**
     * Server or local do-not-disturb entry for this room, built by changeView.
     */
    private InterruptGroupModel groupModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before baseInit, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.activity_group_chat_set);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        // Assigned before LayoutInflater.from(instance) and before any callback that uses instance
        // as its Context.
        instance = this;
        layoutInflator = LayoutInflater.from(instance);
        // With no extras, b is null and the NullPointerException is caught here, so roomid and
        // roomName keep "". With extras that lack a key, getString returns null instead.
        try {
            Bundle b = new Bundle();
            b = getIntent().getExtras();
            roomid = b.getString("roomid");
            roomName = b.getString("roomname");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Order matters: initView hands roomid and roomName to the adapter, and initData writes
        // into views that initView binds.
        initTitle();
        initView();
        initData();
        requestMessageNoticeData();
    }

    /**
     * 效验消息免打扰
     */
    private void requestMessageNoticeData() {
        // The manager is built for the current user; its callbacks report the stored configuration
        // and the results of set operations.
        noticeSettingManager = new NoticeSettingManager(DataManager.getInstance(this).getUser());
        noticeSettingManager.setCallback(new NoticeSettingManager.NoticeSettingCallback() {
            @Override
            public void callbackForSetting(InterruptConfigModel dataResult) {
                // Only stored here; changeView is the method that reads it.
                mDataResult = dataResult;
            }

            @Override
            public void oprationSettingCallback(boolean isChecked, int type) {
                // 开启、关闭同步消息返回数据,都需改变按钮状态
                if (type == 2) {
                    TopMessage.notieRoomSet(message_notice, roomName, !isChecked);
                }
            }

            @Override
            public void callBackResult(MsgPushBean bean) {

            }
        });
        // Requests this user's do-not-disturb configuration using the same first two arguments as
        // distrubMsgSet in the click handler.
        noticeSettingManager.getDistrubMsg("2", "0");

    }

    /**
     * Looks up this room in the group do-not-disturb list by room name. A match turns the icon on
     * and stores that entry with value "0". Without a match it builds an entry from the local
     * flag: "0" when the flag is on, "1" when it is off.
     */
    private void changeView(){
        //判断群聊单条 数据
        if (mDataResult != null && mDataResult.getConfig_push_im_group() !=null && mDataResult.getConfig_push_im_group().size() > 0){
            for (int k = 0; k < mDataResult.getConfig_push_im_group().size(); k++) {
                // roomName + "" turns a null roomName into the string "null" before the
                // comparison.
                if (mDataResult.getConfig_push_im_group().get(k).getRoomName().equals(roomName + "")) {
                    TopMessage.notieRoomSet(message_notice, roomName, true);
                    groupModel = mDataResult.getConfig_push_im_group().get(k);
                    groupModel.setValue("0"); //0免干扰
                }
            }
        }
        // Reached when there is no configuration or no entry matched, so groupModel is never null
        // after this method.
        if (groupModel == null) {
            groupModel = new InterruptGroupModel();
            groupModel.setRoomName(roomName);
            groupModel.setValue(TopMessage.getNoticeRoomSet(roomName)?"0":"1");
        }
    }

    /***
     * 初始化标题
     **/
    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        // The title is fixed text and does not depend on the extras.
        Bundle b = getIntent().getExtras();
        setTitleContent("群聊详情");
    }

    private void initView() {
        groupmember = (NestGridView) findViewById(R.id.groupmember);
        // A transparent selector keeps grid items from highlighting when pressed.
        groupmember.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置点击时没有颜色
        group_tip = (TextView) findViewById(R.id.group_tip);
        look_member = (TextView) findViewById(R.id.look_member);
        look_member.setOnClickListener(new ActionClickListener());
        member_re = (RelativeLayout) findViewById(R.id.member_re);
        group_name_re = (RelativeLayout) findViewById(R.id.group_name_re);
        group_name_re.setOnClickListener(new ActionClickListener());
        // Hidden until initData finds that the current user owns the room.
        group_name_re.setVisibility(View.GONE);
        member_re.setOnClickListener(new ActionClickListener());
        dissolution = (TextView) findViewById(R.id.dissolution);
        message_top_re = (RelativeLayout) findViewById(R.id.message_top_re);
        message_top_re.setOnClickListener(new ActionClickListener());
        message_notice_re = (RelativeLayout) findViewById(R.id.message_notice_re);
        message_notice_re.setOnClickListener(new ActionClickListener());
        message_clear = (RelativeLayout) findViewById(R.id.message_clear);
        message_clear.setOnClickListener(new ActionClickListener());
        message_top = (ImageView) findViewById(R.id.message_top);
        message_notice = (ImageView) findViewById(R.id.message_notice);
        g_name = (TextView) findViewById(R.id.g_name);
        no_data_show = (TextView) findViewById(R.id.no_data_show);
        group_code = (RelativeLayout) findViewById(R.id.group_code);
        group_code.setOnClickListener(new ActionClickListener());
        group_code_name = (TextView) findViewById(R.id.group_code_name);

        // The adapter gets the room id and name before any data arrives; initRoomInfo later sets
        // its group name.
        adapter = new GroupMemberAdapter(GroupChatSetActivity.this);
        adapter.setRoomId(roomid);
        adapter.setRoomName(roomName);
        groupmember.setAdapter(adapter);
        //适配置顶
        message_top.setImageResource(TopMessage.getChatRoomTopSet(roomName) ? R.drawable.message_on
                : R.drawable.message_off);
        //消息免打扰
        message_notice.setImageResource(TopMessage.getNoticeRoomSet(roomName)? R.drawable.message_on
                : R.drawable.message_off);
    }

    /**初始化群成员和状态*/
    public void initData() {
        // Every path below closes this dialog: the outer fail, an empty response, an empty member
        // list, and the inner success or fail.
        LoadingDialog.showWaittingDialog(instance);
        // Members are looked up by roomName, not roomid. The waiting dialog shown above is closed
        // in the callbacks below.
        SmackManager.getInstance().getRoomMeberByRoomId(roomName, new ResponseCallback<String>() {
            @Override
            public void successful(String requestId, String response) {
                AppLog.w("room", response);
                String memberIds = "";
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(response)) {
                    dList = gson.fromJson(response, new TypeToken<List<MemberModel>>() {
                    }.getType());
                    if (null != dList && dList.size() > 0) {
                        look_member.setText("群成员(" + dList.size() + ")");
                        g_num = dList.size();
                        // This loop runs over the full list before truncation, so an owner who is
                        // past the 28th member is still detected.
                        for (MemberModel m : dList) {
                            String uid = ChatCommon.getUserIdByJid(m.getJid());
                            AppLog.w("uid", uid);
                            if (uid.equals(DataManager.getInstance(instance).getImNo()) && m.getRole().equals("owner")) {
                                isower = true;
                            }
                        }
                        // For example, 40 members give count 28 and 10 members give count 10.
                        int count = dList.size() > memberShowNum ? memberShowNum : dList.size();
                        dList = dList.subList(0, count);
                        for (MemberModel member : dList) {
                            // Builds a comma-joined id list: ids a, b, c give "a,b,c,", and the
                            // substring below trims it to "a,b,c".
                            memberIds = memberIds + ChatCommon.getUserIdByJid(member.getJid()) + ",";
                        }
                        if (!TextUtils.isEmpty(memberIds)) {
                            memberIds = memberIds.substring(0, memberIds.lastIndexOf(","));
                        }
                        AppLog.w("room", memberIds);
                        //获取群成员信息  个人信息
                        ContactManager.getIns().getUserInfosById(memberIds,new ResponseCallback<String>() {
                            @Override
                            public void successful(String requestId, String response) {
                                AppLog.w("room_s", response);
                                // Closed before parsing, so a JSON error below cannot leave the
                                // dialog open.
                                LoadingDialog.closeWaittingDialog();
                                boolean flag = TextUtils.isEmpty(response);
                                try {
                                    if(!flag){
                                        JSONObject json = new JSONObject(response);
                                        // Expects a top-level "code" of "0" and a "data" object
                                        // holding a "result" array. A missing key throws
                                        // JSONException, which the catch below logs, and the
                                        // adapter keeps its old items.
                                        String code = json.getString("code");
                                        if (code.equals("0")) {
                                            String data = json.getString("data");
                                            JSONObject json2 = new JSONObject(data);
                                            String result = json2.getString("result");
                                            uList = gson.fromJson(result,new TypeToken<List<ChatUserModel>>(){}.getType());
                                            // The action tiles are appended only when at least one
                                            // profile came back; they are marked by the pic names
                                            // "group_add" and "group_del".
                                            if(null != uList && uList.size() > 0){
                                                if (isower) {
                                                    ChatUserModel inviteItem = new ChatUserModel();
                                                    inviteItem.setName("邀请");
                                                    inviteItem.setPic("group_add");
                                                    inviteItem.setChecked(true);
                                                    uList.add(inviteItem);
                                                    //添加删除标识符
                                                    ChatUserModel deleteItem = new ChatUserModel();
                                                    deleteItem.setName("删除");
                                                    deleteItem.setPic("group_del");
                                                    deleteItem.setChecked(true);
                                                    uList.add(deleteItem);
                                                    // The owner's button dissolves the room after a
                                                    // confirmation dialog.
                                                    dissolution.setText("解散群聊");
                                                    dissolution.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                final ConfirmDialog2 confirmDialog = new ConfirmDialog2(
                                                                        GroupChatSetActivity.this, "确定解散?", "", "确定", "取消", "");
                                                                confirmDialog.show();
                                                                confirmDialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                                                                    @Override
                                                                    public void doConfirm(String firstName) {
                                                                        confirmDialog.dismiss();
                                                                        LoadingDialog.showWaittingDialog(GroupChatSetActivity.this);
                                                                        // destroyRoom and the history deletion run on a
                                                                        // background thread. The UI work, closing the dialog
                                                                        // and finishing, happens when chathandler receives
                                                                        // RETOK on the main thread.
                                                                        new Thread() {
                                                                            @Override
                                                                            public void run() {
                                                                                SmackManager.getInstance().distoryRoom(roomName, DataManager.getInstance(instance).getImNo());
                                                                                ChatManager.getIns().deleteGroupChatHistory(roomName);
                                                                                Message msgdata = new Message();
                                                                                msgdata.what = RETOK;
                                                                                chathandler.sendMessage(msgdata);
                                                                            }
                                                                        }.start();
                                                                    }
                                                                    @Override
                                                                    public void doCancel() {
                                                                        confirmDialog.dismiss();
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    //编辑名称
                                                    group_name_re.setVisibility(View.VISIBLE);
                                                } else {
                                                    ChatUserModel inviteItem = new ChatUserModel();
                                                    inviteItem.setName("邀请");
                                                    inviteItem.setPic("group_add");
                                                    inviteItem.setChecked(true);
                                                    uList.add(inviteItem);
                                                    dissolution.setText("退出群聊");
                                                    dissolution.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                final ConfirmDialog2 confirmDialog = new ConfirmDialog2(
                                                                        GroupChatSetActivity.this, "确定退出?", "", "确定", "取消", "");
                                                                confirmDialog.show();
                                                                confirmDialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                                                                    @Override
                                                                    public void doConfirm(String firstName) {
                                                                        confirmDialog.dismiss();
                                                                        new Thread() {
                                                                            @Override
                                                                            public void run() {
                                                                            }
                                                                        }.start();
                                                                        // Removes the current user's IM number from the
                                                                        // room. On success it leaves the chat room, deletes
                                                                        // the local history, finishes any open
                                                                        // GroupChatActivity, and then finishes this screen.
                                                                        SmackManager.getInstance().delRoomMemberByJid(DataManager.getInstance(BaseApplication.getContext()).getImNo(), roomName, new ResponseCallback<String>() {
                                                                            @Override
                                                                            public void successful(String requestId, String response) {
                                                                                LoadingDialog.closeWaittingDialog();
                                                                                AppLog.w("room", response);
                                                                                SmackManager.getInstance().departChatRoom(roomName, g_name.getText().toString());
                                                                                ChatManager.getIns().deleteGroupChatHistory(roomName);
                                                                                if (GroupChatActivity.sInstance != null) {
                                                                                    GroupChatActivity.sInstance.finish();
                                                                                }
                                                                                finish();
                                                                            }

                                                                            @Override
                                                                            public boolean fail(String requestId, String response) {
                                                                                LoadingDialog.closeWaittingDialog();
                                                                                return false;
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void doCancel() {
                                                                        confirmDialog.dismiss();
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    group_name_re.setVisibility(View.GONE);
                                                }
                                            }
                                            // Replaces all grid items each time the code is "0",
                                            // so a reload does not duplicate tiles.
                                            adapter.clear();
                                            adapter.addItemLast(uList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public boolean fail(String requestId, String response) {
                                LoadingDialog.closeWaittingDialog();
                                return false;
                            }
                        }, String.class);

                    } else {
                        LoadingDialog.closeWaittingDialog();
                        ToastUtil2.show("网络异常");
                    }
                } else {
                    // An empty member response closes the dialog without any message.
                    LoadingDialog.closeWaittingDialog();
                }
            }

            @Override
            public boolean fail(String requestId, String response) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        });
    }

    /**初始化房间信息*/
    public void initRoomInfo() {
        // Queries rooms by "name" equal to roomName. The first match's natural name goes to the
        // header and to the adapter. Because onStart calls this, returning from
        // UpdateGroupInfoActivity shows the new name.
        SmackManager.getInstance().getMyRoomList("name", roomName, new ResponseCallback<String>() {
            @Override
            public void successful(String requestId, String response) {
                AppLog.w("room", response);
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(response)) {
                    rList = gson.fromJson(response, new TypeToken<List<RoomModel>>() {
                    }.getType());
                    if (null != rList && rList.size() > 0) {
                        g_name.setText(rList.get(0).getNaturalName());
                        if(null != adapter){
                            adapter.setGroupName(rList.get(0).getNaturalName());
                        }
                    }
                }
            }

            @Override
            public boolean fail(String requestId, String response) {
                return false;
            }
        });
    }

    /**
     * One listener class for every clickable row; onClick picks the action from the clicked view's
     * id.
     */
    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.member_re:
                    Bundle b5 = new Bundle();
                    b5.putString("roomid", roomid);
                    b5.putString("roomname", roomName);
                    // Passes the display name as currently shown, which may still be empty if
                    // initRoomInfo has not answered yet.
                    b5.putString("room_truename",g_name.getText().toString());
                    b5.putString("action", "look");
                    BaseActivity.show(instance, GroupMemberListActivity.class, b5);
                    break;
                case R.id.dissolution:
                    // Runs the same dissolve sequence as the owner dialog, without confirmation,
                    // on the shared executor instead of a new thread.
                    LoadingDialog.showWaittingDialog(instance);
                    ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            SmackManager.getInstance().distoryRoom(roomName, DataManager.getInstance(instance).getImNo());
                            ChatManager.getIns().deleteGroupChatHistory(roomName);
                            Message msgdata = new Message();
                            msgdata.what = RETOK;
                            chathandler.sendMessage(msgdata);
                        }
                    });
                    break;
                case R.id.group_name_re: //修改群名称
                    Bundle b = new Bundle();
                    // The editor receives the display name as "roomname" and the room name as
                    // "roomnum".
                    b.putString("roomname", g_name.getText().toString());
                    b.putString("roomnum", roomName);
                    BaseActivity.show(instance, UpdateGroupInfoActivity.class, b);
                    break;
                case R.id.message_top_re: //消息置顶
                    // Flips the stored pin flag; the ImageView is passed so TopMessage can update
                    // the icon.
                    TopMessage.chatRoomTopSet(message_top,roomName,!TopMessage.getChatRoomTopSet(roomName));
                    break;
                case R.id.message_notice_re:
                    //消息免打扰
                    noticeSettingManager.distrubMsgSet("2", "0",(!TopMessage.getNoticeRoomSet(roomName)) ? "0" : "1", "", roomName);
                    TopMessage.notieRoomSet(message_notice,roomName,!TopMessage.getNoticeRoomSet(roomName));
                    break;
                case R.id.message_clear:
                    messageClear();
                    break;
                case R.id.group_code:
                    // The dialog shows the room name, display name, current user's name and the
                    // full member count g_num.
                    GroupCodeDialog gcd=new GroupCodeDialog(instance,roomName,g_name.getText().toString(), DataManager.getInstance(instance).getUser().getName(),g_num);
                    gcd.setCanceledOnTouchOutside(true);
                    gcd.setCancelable(true);
                    gcd.show();
                    break;
            }
        }
    }

    /**
     * Message codes for chathandler; RETOK is the one posted after a room is dissolved.
     */
    private static final int RETOK = 1;
    private static final int ERROR = -1;
    private static final int UPFILE = 2;

    /**
     * Created with no Looper argument during construction, so it is bound to the main thread's
     * looper. This lets the background threads above finish the activity safely.
     */
    private Handler chathandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case RETOK:
                    LoadingDialog.closeWaittingDialog();
                    // Refreshes the group chat list before this screen closes.
                    NotifyManage.getIns().notifyUpdate();//刷新群聊
                    finish();
                    break;
                case ERROR:
                    LoadingDialog.closeWaittingDialog();
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the room name is fetched again each time the screen becomes
        // visible.
        initRoomInfo();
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
        if(chathandler != null){
            // Drops a pending RETOK so that finish and notifyUpdate do not run after destruction.
            chathandler.removeCallbacksAndMessages(null); //清除所有回调和消息
        }
        // A newer instance may already have replaced the static field; it is cleared only if it
        // still points to this activity.
        if (instance == this) {
            instance = null;
        }
    }

    private void messageClear(){
        // The first listener deletes this room's history through GroupChatManager; the second only
        // closes the dialog.
        CommonConfirmDialog.confirm(this,"确定清空？", "取消","确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GroupChatManager.getIns().deleteHistory(roomName);
            }
        },new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
