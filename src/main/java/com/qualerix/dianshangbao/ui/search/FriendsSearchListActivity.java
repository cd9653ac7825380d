/*
 * Search screen that lists either stored chat messages (type "chat") or contacts (any other type)
 * matching a keyword. The keyword and type come from the "search_target" and "type" extras.
 * onCreate calls initViews, then runs the first search, and every later text change or search-key
 * press runs search again. A chat search queries ChatManager on a background thread and posts its
 * list to the handler with a sequence number. The handler shows only the reply whose number
 * matches searchSeq, so an older, slower query cannot overwrite a newer one. A contact search goes
 * through ContactManager, parses the JSON reply into ContactSearchModel items and converts them to
 * SearchModel rows. Every display path clears the shared results list and sets a new
 * SearchResultAdapter built on it.
 */
package com.qualerix.dianshangbao.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.qualerix.dianshangbao.chat.model.ContactSearchModel;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.SearchModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.view.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.ContactManager;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.SearchResultAdapter;

public class FriendsSearchListActivity extends BaseActivity {

    private ClearEditText searchInput;            // 输入框
    private Button cancelButton;              // 取消按钮
    private ListView resultList;                // 结果列表
    private SearchResultAdapter adapter;
    /**
     * A single list reused by every display path: it is cleared and refilled, then handed to a
     * newly built adapter.
     */
    private List<SearchModel> results = new ArrayList<SearchModel>();
    private TextView typeMessage;
    /**
     * Holds the latest input text. It is passed to the adapter and to showChatResults at display
     * time, so rows are drawn with the current text rather than the text that was searched.
     */
    private String keyword;                        // 关键字
    private FriendsSearchListActivity activity;
    /**
     * "chat" selects the chat-record search and label; anything else, including this empty default
     * when no extra is given, selects contact search.
     */
    private String type = "";
    private TextView noResultView;//无结果提示
    /**
     * Incremented by each call to search, including calls with an empty keyword. Each chat thread
     * carries its value in arg1. Example: typing "a" gives 1 and "ab" gives 2; if the "a" query
     * returns last, its arg1 of 1 does not match 2 and the reply is dropped. Contact searches do
     * not use it.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_search_friends_list);

        activity = this;

        if (getIntent() != null && getIntent().getExtras() != null) {
            // With no "search_target" extra, keyword stays null; search treats null as empty and
            // just clears the list.
            keyword = getIntent().getExtras().getString("search_target", keyword);
            type = getIntent().getExtras().getString("type", type);

        }
        // Views have to be looked up before search runs, because it changes their
        // visibility.
        initViews();

        search(keyword, type);

    }


    /**
     * 初始化视图
     */
    private void initViews() {
        searchInput = (ClearEditText) findViewById(R.id.friends_search_input);
        typeMessage = (TextView) findViewById(R.id.type_msg);
        noResultView = (TextView) findViewById(R.id.no_result);
        if (type.equals("chat"))
            typeMessage.setText("聊天记录");
        else
            typeMessage.setText("联系人");
        searchInput.setText(keyword);

        searchInput.setTextWatcherClearEditText(new ClearEditText.TextWatcherClearEditText() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    keyword = searchInput.getText().toString();
                    search(keyword, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        cancelButton = (Button) findViewById(R.id.friends_search_cancel);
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
                // Reacts to the keyboard's search action or an Enter key event; returning false
                // otherwise leaves other editor actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = searchInput.getText().toString();
                    search(searchInput.getText().toString(), type);
                    handled = true;
                }
                return handled;
            }
        });
        resultList = (ListView) findViewById(R.id.friends_list_view);

        //延时弹出软键盘
        if (TextUtils.isEmpty(keyword)) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchInput, 0);
                }
            }, 500);
        }
    }


    /**
     * 接收聊天记录搜索结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    try {
                        // A null list or a sequence number older than searchSeq is ignored.
                        if (msg.obj != null && msg.arg1 == searchSeq) {
                            ArrayList<ChatEntity> chatEntities = (ArrayList<ChatEntity>) msg.obj;
                            showChatResults(chatEntities, keyword);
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


    private void showChatResults(ArrayList<ChatEntity> chatEntities, String searchKey) {
        // A non-empty list shows the type label and one row per message; a null or empty list
        // shows the no-result view over an empty adapter.
        if (chatEntities != null && chatEntities.size() > 0) {
            noResultView.setVisibility(View.GONE);
            typeMessage.setVisibility(View.VISIBLE);
            results.clear();
            for (int i = 0; i < chatEntities.size(); i++) {
                SearchModel searchModel = new SearchModel();
                // The sender is looked up in local user info; if none is found, the row keeps only
                // the message text and user id, with no picture or name.
                User user = UserInfoDAO.getUserInfoByUid(chatEntities.get(i).getUserid());
                if (user!=null){
                    searchModel.setPic(user.getPic());
                    searchModel.setName(user.getName());
                }
                searchModel.setContent(chatEntities.get(i).getMsg());
                searchModel.setUserid(chatEntities.get(i).getUserid());
                results.add(searchModel);
            }
            adapter = new SearchResultAdapter(this, results);
            adapter.setAdapteraInfo(type, keyword);
            resultList.setAdapter(adapter);
        } else {
            noResultView.setVisibility(View.VISIBLE);
            typeMessage.setVisibility(View.GONE);
            results.clear();
            adapter = new SearchResultAdapter(this, results);
            adapter.setAdapteraInfo(type, keyword);
            resultList.setAdapter(adapter);
        }
    }


    /**
     * 显示搜索到的结果
     *
     * @param key
     */
    private void search(String key, String type) {
        // Taking the number before the empty check means that clearing the box also makes any
        // pending chat reply stale. For example, "ab" is searched as 3, then the box is emptied
        // (4), so a late reply tagged 3 is dropped.
        final int seq = ++searchSeq;
        if (TextUtils.isEmpty(key)) {
            clearResults();
        } else {
            // Both the label and the no-result text stay hidden until results arrive and the
            // display code decides which to show.
            noResultView.setVisibility(View.GONE);
            typeMessage.setVisibility(View.GONE);
            if (type.equals("chat")) {
                // ChatSearch runs off the main thread; its result reaches the views only through
                // the handler.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<ChatEntity> chatEntities = ChatManager.getIns()
                                    .ChatSearch(DataManager.getInstance(activity).getImNo() + "", key);

                            Message msg = new Message();
                            msg.what = 1;
                            // Tags the reply with this search's number for the staleness check in
                            // handleMessage.
                            msg.arg1 = seq;
                            msg.obj = chatEntities;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //失败之后的异常信息
                            Message msg = new Message();
                            msg.what = -1;
                            handler.sendMessage(msg);
                        }

                    }
                }.start();
            } else {
                searchContacts(key);

            }
        }
    }


    /**
     * 搜索联系人信息
     */
    private void searchContacts(String key) {
        // Queries contacts by the current user's visit id and the keyword; the views are updated
        // inside the callback.
        ContactManager.getIns().ContactSearch(DataManager.getInstance(activity).getUser().getVisit_id(), key,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String tag, String body) {
                        LoadingDialog.closeWaittingDialog();
                        // An empty body changes nothing, so both the label and the no-result text
                        // stay hidden.
                        if (!TextUtils.isEmpty(body)) {
                            AppLog.warn("http_post", body);

                            try {
                                JSONObject json = new JSONObject(body);
                                String code = json.getString("code");

                                // Any code other than "0" leaves the screen as it was after search
                                // hid the label and no-result text.
                                if (code.equals("0")) {
                                    String dataText = json.getString("data");
                                    JSONObject jsonObject = new JSONObject(dataText);
                                    // "data" is itself a JSON string whose "result" field holds
                                    // the list as text. An empty value, the placeholder "暂无数据"
                                    // ("no data") or the text "null" is treated as no contacts.
                                    String result = jsonObject.getString("result");

                                    Gson gson = new Gson();
                                    if (!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("null")) {
                                        // The TypeToken subclass carries the generic type
                                        // List<ContactSearchModel>, which Gson needs to build the
                                        // list elements.
                                        List<ContactSearchModel> searchModels = gson.fromJson(result,
                                                new TypeToken<List<ContactSearchModel>>() {
                                                }.getType());

                                        if (searchModels != null && searchModels.size() > 0) {
                                            noResultView.setVisibility(View.GONE);
                                            typeMessage.setVisibility(View.VISIBLE);
                                            showContactResults(searchModels);
                                        } else {
                                            noResultView.setVisibility(View.VISIBLE);
                                            typeMessage.setVisibility(View.GONE);
                                            results.clear();
                                            adapter = new SearchResultAdapter(activity, results);
                                            adapter.setAdapteraInfo(type, keyword);
                                            resultList.setAdapter(adapter);
                                        }

                                    } else {
                                        noResultView.setVisibility(View.VISIBLE);
                                        typeMessage.setVisibility(View.GONE);
                                        results.clear();
                                        adapter = new SearchResultAdapter(activity, results);
                                        adapter.setAdapteraInfo(type, keyword);
                                        resultList.setAdapter(adapter);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public boolean fail(String message, String value) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }

                }, String.class);
    }


    /**
     * 显示联系人结果
     *
     * @param searchModels
     */
    private void showContactResults(List<ContactSearchModel> searchModels) {
        // Maps each contact to a row, using the position name as the secondary text; an empty or
        // null list leaves the current rows untouched.
        if (searchModels != null && searchModels.size() > 0) {
            int num = searchModels.size();
            results.clear();
            for (int i = 0; i < num; i++) {
                SearchModel searchModel = new SearchModel();
                searchModel.setName(searchModels.get(i).getName());
                searchModel.setUserid(searchModels.get(i).getUser_id());
                searchModel.setPic(searchModels.get(i).getPic());
                searchModel.setContent(searchModels.get(i).getPosition_name());
                results.add(searchModel);

            }
            adapter = new SearchResultAdapter(activity, results);
            adapter.setAdapteraInfo(type, keyword);
            resultList.setAdapter(adapter);
        }
    }


    /**
     * 展示空数据
     */
    private void clearResults() {
        // Unlike an empty result, this hides the no-result text too, so an empty keyword shows a
        // blank list rather than a "no result" message.
        try {
            noResultView.setVisibility(View.GONE);
            typeMessage.setVisibility(View.GONE);
            results.clear();
            adapter = new SearchResultAdapter(activity, results);
            adapter.setAdapteraInfo(type, keyword);
            resultList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
