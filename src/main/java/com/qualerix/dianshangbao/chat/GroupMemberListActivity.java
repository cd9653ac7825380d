/*
 * Shows the members of a chat room in a pull-to-refresh list, with the room owner placed in a
 * header view and everyone else as list rows. initData makes two requests: it asks SmackManager
 * for the room's member records, joins the user ids into a comma-separated string, then asks
 * ContactManager for their profiles and fills the adapter. The profiles are kept in uList, which
 * searchData filters by name. The "action" extra chooses the mode: in "del" mode the adapter
 * allows selection and the right button removes the selected members after confirmation, and in
 * any other mode it opens ChatContactsActivity to add members.
 */
package com.qualerix.dianshangbao.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.adapter.GroupMemberListAdapter;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.model.ChatUserModel;
import com.qualerix.dianshangbao.chat.model.MemberModel;
import com.qualerix.dianshangbao.chat.tools.ChatCommon;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.ConfirmDialog2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.ContactManager;
import unnamed.LoadingDialog;

public class GroupMemberListActivity extends BaseActivity {
    private GroupMemberListActivity instance;
    private LayoutInflater layoutInflator;
    private DsbListView group_member_list;
    private GroupMemberListAdapter adapter;

    private HeadImgWeight user_img;
    private TextView member_name;
    private TextView depart_position;

    boolean isLoadData = false;
    boolean isMoreData = true;
    private int pageIndex = 1;
    /**
     * Passed to the list in onLoad; its only assignments are the initial false and the reset in
     * onRefresh.
     */
    private boolean isNoMoreData = false;

    /**
     * Raw member records (JID and role) from the last member fetch; in add mode they are sent as
     * JSON to the contact picker.
     */
    private List<MemberModel> dList = null;
    private String action = "look";//look 查看, del 删除

    private String roomid;
    /**
     * roomName, not roomid, is the key passed to every SmackManager call and to the adapter.
     */
    private String roomName = "";
    private EditText search_text;
    /**
     * Display name of the group; it is passed to the removal call and to the contact picker as
     * "groupname".
     */
    private  String room_true_name = "";
    /**
     * Profiles from the latest contact lookup, with the owner removed; this is the source that
     * searchData filters.
     */
    private List<ChatUserModel> uList = null;
    /**
     * Reused buffer for search results; it is cleared at the start of each non-empty search.
     */
    private  List<ChatUserModel> backList = new ArrayList<ChatUserModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        instance = this;
        layoutInflator = LayoutInflater.from(instance);
        // If the intent has no extras, getExtras returns null and the exception is caught here, so
        // the fields keep their defaults, such as action "look".
        try {
            Bundle extras = new Bundle();
            extras = getIntent().getExtras();
            roomid = extras.getString("roomid");
            action = extras.getString("action");
            roomName = extras.getString("roomname");
            room_true_name = extras.getString("room_truename");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // initTitle and initView both read action, so the extras must be parsed first; initView
        // also creates the adapter that initData fills.
        initTitle();
        initView();
        initData();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("群成员");
        // The right button reads "删除" in delete mode and "添加" (add) otherwise.
        setRightTextContent(action.equals("del") ? "删除" : "添加");
    }

    @Override
    protected void rightTextOnClick() {
        if (action.equals("del")) {
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(instance, "确定删除?", "", "确定", "取消", "");
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                @Override
                public void doConfirm(String content) {
                    confirmDialog.dismiss();
                    // The selection is read once, so both removal calls below work on the same
                    // list.
                    final List selectedMembers = adapter.getAllSelectModel();

                    // This call runs on its own thread, at the same time as delRoomMemberByJid;
                    // nothing orders the two calls.
                    final Thread t = new Thread() {
                        public void run() {
                            SmackManager.getInstance().TirenPersonFromRoom(roomName, selectedMembers,"", room_true_name);
                        }
                    };
                    t.start();

                    SmackManager.getInstance().delRoomMemberByJid(selectedMembers, roomName, new ResponseCallback<String>() {
                        @Override
                        public void successful(String tag, String jsonStr) {
                            LoadingDialog.closeWaittingDialog();
                            AppLog.warn("room", jsonStr);

                            // The group settings screen is reloaded through its static instance
                            // when one is set, and then this list is fetched again.
                            if (GroupChatSetActivity.instance != null) {
                                GroupChatSetActivity.instance.initData();
                            }
                            initData();
                        }

                        @Override
                        public boolean fail(String tag, String message) {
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
        } else {
            // Add mode: invite_type 1 and the current members as JSON go to the contact picker,
            // along with both room names.
            Bundle bundle = new Bundle();
            bundle.putInt("invite_type",1);
            bundle.putString("group_member", new Gson().toJson(dList));
            bundle.putString("groupname",room_true_name);
            bundle.putString("roomname", roomName);
            show(instance, ChatContactsActivity.class, bundle);
        }
    }

    private void initView() {
        this.search_text = (EditText)findViewById(R.id.search_text);
        SearchTextWatcher searchTextWatcher = new SearchTextWatcher(search_text);
        search_text.addTextChangedListener(searchTextWatcher);

        group_member_list = (DsbListView) findViewById(R.id.group_member_list);
        // The header is inflated with no parent and shows the room owner, separate from the
        // adapter rows.
        View headerView = layoutInflator.inflate(R.layout.group_member_head, null);
        user_img = (HeadImgWeight) headerView.findViewById(R.id.user_img);
        member_name = (TextView) headerView.findViewById(R.id.member_name);
        depart_position = (TextView) headerView.findViewById(R.id.depart_position);

        try {
            group_member_list.addHeaderView(headerView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        group_member_list.setPullLoadEnable(true);
        group_member_list.setPullRefreshEnable(true);
        group_member_list.setVerticalScrollBarEnabled(false);
        // All members arrive in one request, so a refresh resets paging and reloads everything.
        group_member_list.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onRefresh() {
                isNoMoreData = false;
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches nothing; it only stops the indicators.
                onLoad();
            }

            @Override
            public void onShowTopView(int currentY) {
            }
        });

        adapter = new GroupMemberListAdapter(instance);
        // Edit mode lets rows be selected, which is what getAllSelectModel later reads.
        if (action.equals("del")) {
            adapter.setIsEdit(true);
        }


        adapter.setRoomId(roomName);
        group_member_list.setAdapter(adapter);
    }

    //搜索数据
    private void searchData( final String keyword){
        // A non-empty keyword keeps the users whose name contains it: "张" matches both "张三" and
        // "小张". An empty keyword fetches the list from the server again rather than restoring
        // uList. If uList is null or empty, the list is left as it is.
        if (!TextUtils.isEmpty(keyword)){
            if (uList != null && uList.size() > 0 ){
                backList.clear();
                for (ChatUserModel model: uList){
                    if (model.getName().contains(keyword)){
                        backList.add(model);
                    }
                }

                adapter.clear();
                adapter.addItemLast(backList);
                adapter.notifyDataSetChanged();
            }
        } else{
            initData();
        }
    }

    private void initData() {

        // The dialog is closed in the success or fail callbacks of the outer request.
        LoadingDialog.showWaittingDialog(instance);
        SmackManager.getInstance().getRoomMeberByRoomId(roomName, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, final String jsonStr) {
                LoadingDialog.closeWaittingDialog();
                onLoad();
                AppLog.warn("room", jsonStr);

                String userId = "";
                String ownerId = "";
                final Gson gson = new Gson();

                if (!TextUtils.isEmpty(jsonStr)) {
                    dList = gson.fromJson(jsonStr, new TypeToken<List<MemberModel>>() {
                    }.getType());
                    if (dList != null && dList.size() > 0) {

                        // Records the owner's user id and appends every member's id with a
                        // trailing comma. Members with ids 12 and 34 give "12,34,", which the step
                        // below trims to "12,34".
                        for (MemberModel model : dList) {
                            if (model.getRole().equals("owner")) {
                                ownerId = ChatCommon.getUserIdByJid(model.getJid());
                            }
                            userId += ChatCommon.getUserIdByJid(model.getJid()) + ",";
                        }

                        if (!TextUtils.isEmpty(userId)) {
                            userId = userId.substring(0, userId.lastIndexOf(","));
                        }

                        // A final copy is made so the anonymous callback below can read the owner
                        // id.
                        final String finalOwnerId = ownerId;
                        ContactManager.getIns().getUserInfosById(userId, new ResponseCallback<String>() {
                            @Override
                            public void successful(String tag, String jsonStr) {
                                AppLog.warn("room_s", jsonStr);

                                if (!TextUtils.isEmpty(jsonStr)) {
                                    try {
                                        JSONObject jo = new JSONObject(jsonStr);
                                        // Only a response whose "code" is "0" is used. Its "data"
                                        // is read as a string, parsed again, and its "result"
                                        // array becomes the profile list.
                                        if (jo.getString("code").equals("0")) {
                                            JSONObject jot = new JSONObject(jo.getString("data"));
                                            String contacts = jot.getString("result");


                                            uList = gson.fromJson(contacts, new TypeToken<List<ChatUserModel>>() {
                                            }.getType());
                                            // When the lookup returns no users, the adapter keeps
                                            // its previous rows.
                                            if (uList != null && uList.size() > 0) {
                                                // The profile whose id matches the owner fills the
                                                // header and is removed from uList, so the owner is
                                                // not also shown as a row.
                                                for(int i=0;i<uList.size();i++){
                                                    if (finalOwnerId.equals(uList.get(i).getId())) {
                                                        user_img.setData(uList.get(i).getPic(), uList.get(i).getName(), 40, 40);
                                                        member_name.setText(uList.get(i).getName());
                                                        // The line reads "dept-position", such as "销售部-经理",
                                                        // and is set only when both parts are present;
                                                        // otherwise the header keeps its earlier text.
                                                        if (!TextUtils.isEmpty(uList.get(i).getDept_name()) && !TextUtils.isEmpty(uList.get(i).getPosition_name())){
                                                            depart_position.setText(uList.get(i).getDept_name() + "-" + uList.get(i).getPosition_name());
                                                        }

                                                        uList.remove(i);
                                                    }
                                                }

                                                onLoad();
                                                adapter.clear();
                                                adapter.addItemLast(uList);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public boolean fail(String tag, String message) {
                                return false;
                            }
                        }, String.class);

                    }
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                // On failure the dialog is closed and the pull indicators are stopped, so the list
                // does not stay in a loading state.
                LoadingDialog.closeWaittingDialog();
                onLoad();
                return false;
            }
        });
    }

    /**
     * Called after each response so both pull-to-refresh and load-more spinners end, whichever one
     * started the load.
     */
    private void onLoad() {
        group_member_list.stopRefresh();
        group_member_list.stopLoadMore();
        group_member_list.setNoMoreData(isNoMoreData);
    }

    /**
     * Runs a search after every edit using the whole text of the field, so each keystroke filters
     * the list again.
     */
    class SearchTextWatcher implements TextWatcher {
        private CharSequence previousText; //上一保存结果
        private int selectionStart; //光标开始位置
        private int selectionEnd; //光标结束位置
        private int maxLength = 10;
        private EditText editText;

        public SearchTextWatcher(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            String contents = editText.getText().toString();

            // Clearing the field passes an empty string, which makes searchData fetch the full
            // list from the server again.
            searchData(contents);
        }
    }
}
