/*
 * Searches locally stored chat messages for a keyword and lists the matches. onCreate binds the
 * views first and then reads the "search_target" extra and searches once. After that, a search
 * runs again only when the keyboard's search action or Enter is used. doSearch calls
 * ChatManager.ChatSearch directly on the calling thread. It turns each match into a SearchModel
 * row and sets a new adapter in "chat" mode, so it replaces the list shown before.
 */
package com.qualerix.dianshangbao.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.qualerix.dianshangbao.oawork.model.SearchModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.view.ClearEditText;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchResultAdapter;

public class MessageSearchListActivity extends BaseActivity {
    private ListView resultList;                // 搜索到的结果
    private ClearEditText searchInput;            // 输入框
    private Button cancelButton;            // 取消按钮
    private List<ChatSessionEntity> sessions = new ArrayList<ChatSessionEntity>();
    /**
     * Defaults to "" so a missing extra leads to an empty search, which just sets an empty list.
     */
    private String keyword = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_search_message_list);
        // Must run before readKeywordFromIntent, because doSearch sets its adapter on resultList,
        // which is bound here.
        initViews();
        readKeywordFromIntent();
    }


    /**
     * 从传递的Intent中获取关键字
     */
    private void readKeywordFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            keyword = getIntent().getExtras().getString("search_target", keyword);
        }
        doSearch(keyword);
    }

    /** Lists the stored chat messages that hold the keyword, as the chat search of FriendsSearchListActivity. */
    private void doSearch(String target) {
        List<SearchModel> results = new ArrayList<SearchModel>();
        // An empty target skips the query, but an empty adapter is still set, so previous results
        // are cleared.
        if (!TextUtils.isEmpty(target)) {
            for (ChatEntity chat : ChatManager.getIns().ChatSearch(DataManager.getInstance(this).getImNo() + "", target)) {
                SearchModel searchModel = new SearchModel();
                // A missing local user leaves the row without picture or name; the message text
                // and user id are still filled in.
                User user = UserInfoDAO.getUserInfoByUid(chat.getUserid());
                if (user != null) {
                    searchModel.setPic(user.getPic());
                    searchModel.setName(user.getName());
                }
                searchModel.setContent(chat.getMsg());
                searchModel.setUserid(chat.getUserid());
                results.add(searchModel);
            }
        }
        SearchResultAdapter adapter = new SearchResultAdapter(this, results);
        // Tells the adapter to show rows as chat records and passes the searched text.
        adapter.setAdapteraInfo("chat", target);
        resultList.setAdapter(adapter);
    }


    /**
     * 初始化页面相关视图
     */
    private void initViews() {
        searchInput = (ClearEditText) findViewById(R.id.messages_search_input);
        cancelButton = (Button) findViewById(R.id.messages_search_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//收起键盘
                    // Hides the keyboard using the window token of the currently focused view
                    // before running the search.
                    imm.hideSoftInputFromWindow(MessageSearchListActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    doSearch(searchInput.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        resultList = (ListView) findViewById(R.id.messages_list_view);
    }
}
