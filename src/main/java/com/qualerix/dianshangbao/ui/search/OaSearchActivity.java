/*
 * Searches local chat messages and remote contacts for one keyword and shows at most three rows of
 * each, with a "more" row that opens a full list screen. Every edit of the input, or a search key
 * press, runs the chat search on a background thread. The result is posted to the main-thread
 * handler, which drops it unless its keyword still matches the current input, renders it, and only
 * then starts the contact search. The contact callbacks read hasChatResult, set by the chat step,
 * to decide whether the no-result view appears, so the two searches must keep this order.
 */
package com.qualerix.dianshangbao.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ContactSearchModel;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.SearchModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.view.ClearEditText;
import com.qualerix.hrm.ui.widget.view.ClearEditText.TextWatcherClearEditText;
import com.qualerix.weidiget.ExtendListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.ContactManager;
import unnamed.LoadingDialog;
import unnamed.SearchResultAdapter;
import unnamed.ToastUtil2;

public class OaSearchActivity extends BaseActivity implements OnClickListener{
    private ClearEditText searchInput;
    private Button cancelButton;
    private LinearLayout friendLayout;
    private LinearLayout moreFriendLayout;
    private LinearLayout messageLayout;
    private LinearLayout moreMessageLayout;
    private ExtendListView friendListView;
    private ExtendListView messageListView;
    private TextView noResult;

    private SearchResultAdapter friendAdapter;
    private SearchResultAdapter chatAdapter;
    private List<SearchModel> friendModels = new ArrayList<>();
    private List<SearchModel> chatModels = new ArrayList<>();

    /**
     * Caps the rows shown per section: 5 results show 3 rows plus the "more" row, while exactly 3
     * results show 3 rows and hide it.
     */
    private int displayLimit = 3;
    /**
     * Latest input text; the handler compares each background result's keyword against it to
     * discard results for older input.
     */
    private String keyword = "";
    /**
     * Set by showChatResults before searchContact runs, so the contact callbacks show the
     * no-result view only when the chat side also found nothing.
     */
    private boolean hasChatResult = false;
    /**
     * Kept so the anonymous listeners, callbacks and timer task can use this activity as a
     * Context.
     */
    private OaSearchActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_search);
        activity = this;
        initViews();
    }

    private void initViews(){
        searchInput = (ClearEditText) findViewById(R.id.oa_search_input);
        cancelButton = (Button) findViewById(R.id.oa_search_cancel);
        noResult = (TextView)findViewById(R.id.no_result);
        // Every result area starts hidden and is made visible only when a search returns rows.
        noResult.setVisibility(View.GONE);
        friendLayout = (LinearLayout) findViewById(R.id.oa_search_friend_layout);
        friendLayout.setVisibility(View.GONE);
        moreFriendLayout = (LinearLayout) findViewById(R.id.oa_search_more_friend_layout);
        moreFriendLayout.setOnClickListener(this);
        moreFriendLayout.setVisibility(View.GONE);
        friendListView = (ExtendListView) findViewById(R.id.oa_search_friend_list_view);
        messageLayout = (LinearLayout) findViewById(R.id.oa_search_message_layout);
        messageLayout.setVisibility(View.GONE);
        moreMessageLayout = (LinearLayout) findViewById(R.id.oa_search_more_message_layout);
        moreMessageLayout.setOnClickListener(this);
        moreMessageLayout.setVisibility(View.GONE);
        messageListView = (ExtendListView) findViewById(R.id.oa_search_message_list_view);

        cancelButton.setOnClickListener(this);
        searchInput.setTextWatcherClearEditText(new TextWatcherClearEditText() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a search on every edit, including clearing the field, where searchChat
                // empties both sections instead of searching.
                try {
                    keyword = searchInput.getText().toString();
                    searchChat(keyword);
                }catch (Exception e){e.printStackTrace();}
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()  {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or an Enter key; event is null for plain
                // IME actions, so it is null-checked before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = searchInput.getText().toString();
                    // An empty field only shows a toast and no search runs; returning true
                    // consumes the action either way.
                    if(TextUtils.isEmpty(keyword)){
                        ToastUtil2.show("\u672a\u8f93\u5165\u5173\u952e\u5b57");
                    }else{
                        searchChat(keyword);
                    }
                    return true;
                }
                return false;
            }
        });

        // Requests the soft keyboard 500 ms after setup from the timer's thread, then cancels the
        // timer so the task runs once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
                timer.cancel();
            }
        }, 500);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Stale-result check: typing "ab" then "abc" can deliver the "ab" result
                        // later with bundle keyword "ab", which no longer equals "abc", so it is
                        // dropped and no contact search starts for it.
                        if(msg.obj != null && keyword.equals(msg.getData().getString("keyword"))){
                            ArrayList<ChatEntity> results = (ArrayList<ChatEntity>) msg.obj;
                            showChatResults(results,keyword);
                        }
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 查找聊天消息
     */
    private void searchChat(final String keyword){
        // An empty keyword clears both sections and the no-result view without searching.
        if(TextUtils.isEmpty(keyword)){
            clearResults();
        }else{
            noResult.setVisibility(View.GONE);
            // Reset before the asynchronous search so a true left over from a previous keyword
            // cannot hide the no-result view for this one.
            hasChatResult = false;
            new Thread() {
                public void run() {
                    try {
                        // Chat search is keyed by the current user's IM number, turned into a
                        // string by concatenating it with "".
                        ArrayList<ChatEntity> chatresults = ChatManager.getIns().ChatSearch(""+ DataManager.getInstance(activity).getImNo(),keyword);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = chatresults;
                        Bundle data = new Bundle();
                        // The keyword captured by this thread travels in the message data so the
                        // handler can check it against the current input.
                        data.putString("keyword", keyword);
                        message.setData(data);
                        handler.sendMessage(message);
                    } catch (Exception e) {
                         e.printStackTrace();
                        // On failure a what -1 message is sent; since the handler ignores it, the
                        // contact search is not started for this keyword.
                        Message message = new Message();
                        message.what = -1;
                        handler.sendMessage(message);
                    }

                }
            }.start();
        }
    }

    /**
     * 根据关键字和用户Id查找联系人
     */
    private void searchContact(final String keyword){
        // Contact search is keyed by the user's visit id; every outcome closes the waiting dialog
        // and resets or fills the friend section.
        ContactManager.getIns().ContactSearch(DataManager.getInstance(activity).getUser().getVisit_id(), keyword, new ResponseCallback<String>() {
            @Override
            public boolean fail(String msg, String message) {
                // Failure empties the friend list with a fresh adapter and shows the no-result
                // view only if the chat side had no rows.
                LoadingDialog.closeWaittingDialog();
                if(!hasChatResult){
                    noResult.setVisibility(View.VISIBLE);
                }
                friendLayout.setVisibility(View.GONE);
                friendModels.clear();
                friendAdapter = new SearchResultAdapter(activity,friendModels);
                friendAdapter.setAdapteraInfo("friend", searchInput.getText().toString());
                friendListView.setAdapter(friendAdapter);
                return false;
            }
            @Override
            public void successful(String msg, String response) {
                LoadingDialog.closeWaittingDialog();
                // An empty response leaves the friend section as it was.
                if(!TextUtils.isEmpty(response)){
                    AppLog.w("http_post", response);
                    try{
                        JSONObject jsonRet = new JSONObject(response);
                        String code = jsonRet.getString("code");
                        // Only code "0" is handled, and its data field holds a JSON string that is
                        // parsed again; any other code leaves the views unchanged.
                        if(code.equals("0")){
                            JSONObject json = new JSONObject(jsonRet.getString("data"));
                            String result = json.getString("result");
                            Gson gson = new Gson();
                            // An empty result, the text "null" or a fixed placeholder text counts
                            // as no contacts.
                            if(TextUtils.isEmpty(result) || result.equals("暂无数据") || result.equals("null")){
                                if(!hasChatResult){
                                    noResult.setVisibility(View.VISIBLE);
                                }
                                friendLayout.setVisibility(View.GONE);
                                friendModels.clear();
                                friendAdapter = new SearchResultAdapter(activity,friendModels);
                                friendAdapter.setAdapteraInfo("friend", searchInput.getText().toString());
                                friendListView.setAdapter(friendAdapter);
                            }else{
                                // Otherwise the result is parsed as a JSON array of
                                // ContactSearchModel; an empty or null list takes the no-contact
                                // branch below.
                                List<ContactSearchModel> contactResults = gson.fromJson(result, new TypeToken<List<ContactSearchModel>>(){}.getType());
                                if(contactResults != null && contactResults.size()>0){
                                    noResult.setVisibility(View.GONE);
                                    showFriendResults(contactResults);
                                }else{
                                    if(!hasChatResult){
                                        noResult.setVisibility(View.VISIBLE);
                                    }
                                    friendLayout.setVisibility(View.GONE);
                                    friendModels.clear();
                                    friendAdapter = new SearchResultAdapter(activity,friendModels);
                                    friendAdapter.setAdapteraInfo("friend", searchInput.getText().toString());
                                    friendListView.setAdapter(friendAdapter);
                                }
                            }

                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        },String.class);
    }

    /**
     * 显示聊天搜索结果
     */
    private void showChatResults(ArrayList<ChatEntity> results,String keyword){
        // Fills the message section from the chat search, then always hands over to the contact
        // search at the end.
        if(results!=null && results.size()>0){
            hasChatResult = true;
            messageLayout.setVisibility(View.VISIBLE);
            if(results.size() > displayLimit){
                moreMessageLayout.setVisibility(View.VISIBLE);
            }
            else{
                moreMessageLayout.setVisibility(View.GONE);
            }
            // Number of rows built, the smaller of the result size and displayLimit: 7 results
            // give 3 rows, 2 give 2.
            int recordCount = results.size() > displayLimit ? displayLimit : results.size();
            chatModels.clear();
            SearchModel searchmodel;
            User userInf;
            for(int i = 0; i < recordCount; i++){
                searchmodel = new SearchModel();
                // Name and picture come from locally stored user info by uid; when none is found
                // they stay unset but the row is still added with its message text.
                userInf = UserInfoDAO.getUserInfoByUid(results.get(i).getUserid());
                if(userInf!=null){
                    searchmodel.setPic(userInf.getPic());
                    searchmodel.setName(userInf.getName());
                }
                searchmodel.setContent(results.get(i).getMsg());
                searchmodel.setUserid(results.get(i).getUserid());
                chatModels.add(searchmodel);
            }
            // A new adapter is built on each search with the current input text and the "chat" tag
            // passed to it.
            chatAdapter = new SearchResultAdapter(this, chatModels);
            chatAdapter.setAdapteraInfo("chat",searchInput.getText().toString());
            messageListView.setAdapter(chatAdapter);
        }else{
            hasChatResult = false;
            messageLayout.setVisibility(View.GONE);
            chatModels.clear();
            chatAdapter = new SearchResultAdapter(this, chatModels);
            chatAdapter.setAdapteraInfo("chat", searchInput.getText().toString());
            messageListView.setAdapter(chatAdapter);
        }
        // Called from both branches so the contact search starts only after hasChatResult reflects
        // this keyword's chat result.
        searchContact(keyword);
    }

    /**
     * 显示联系人搜索结果
     */
    private void showFriendResults(List<ContactSearchModel> results){

        // Null or empty input changes nothing; the only caller passes a non-empty list.
        if(results!=null && results.size()>0){
            friendLayout.setVisibility(View.VISIBLE);
            if(results.size() > displayLimit){
                moreFriendLayout.setVisibility(View.VISIBLE);
            }
            else{
                moreFriendLayout.setVisibility(View.GONE);
            }
            int recordCount = results.size() > displayLimit ? displayLimit : results.size();
            friendModels.clear();
            SearchModel searchmodel;
            for(int i = 0; i < recordCount; i++){
                searchmodel = new SearchModel();
                searchmodel.setName(results.get(i).getName());
                searchmodel.setUserid(results.get(i).getUser_id());
                searchmodel.setPic(results.get(i).getPic());
                // The contact's position name is shown as the row's second line.
                searchmodel.setContent(results.get(i).getPosition_name());
                friendModels.add(searchmodel);
            }
            friendAdapter = new SearchResultAdapter(this, friendModels);
            friendAdapter.setAdapteraInfo("friend", searchInput.getText().toString());
            friendListView.setAdapter(friendAdapter);
        }
    }

    /**
     * 清除结果显示
     */
    private void clearResults(){
        // Hides both sections, their "more" rows and the no-result view, and swaps in empty
        // adapters so no stale rows remain.
        try {
            noResult.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            moreMessageLayout.setVisibility(View.GONE);
            chatModels.clear();
            chatAdapter = new SearchResultAdapter(this, chatModels);
            chatAdapter.setAdapteraInfo("chat", searchInput.getText().toString());
            messageListView.setAdapter(chatAdapter);
            friendLayout.setVisibility(View.GONE);
            moreFriendLayout.setVisibility(View.GONE);
            friendModels.clear();
            friendAdapter = new SearchResultAdapter(this, friendModels);
            friendAdapter.setAdapteraInfo("friend", searchInput.getText().toString());
            friendListView.setAdapter(friendAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both "more" rows open the same list screen, passing the current input text and a type
        // tag matching the section.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.oa_search_cancel:
               finish();
                break;
            case R.id.oa_search_more_friend_layout://好友更多
                bundle.putString("search_target",searchInput.getText().toString());
                bundle.putString("type","friend");
                startNewActivity(this, FriendsSearchListActivity.class, bundle, false);
                break;
            case R.id.oa_search_more_message_layout://聊天记录更多
                bundle.putString("search_target",searchInput.getText().toString());
                bundle.putString("type","chat");
                startNewActivity(this, FriendsSearchListActivity.class, bundle, false);
                break;
        }
    }
}
