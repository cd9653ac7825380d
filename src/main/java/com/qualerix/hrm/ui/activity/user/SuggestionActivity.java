/*
 * Feedback screen that lists past suggestions and lets the user send a new one. The list is loaded
 * with a request whose reply has code 140, and a submission uses code 139; the activity is the
 * Volley listener for both. A waiting dialog opens on each load and is closed by any response or
 * failure. A successful submission adds the text locally at once, sorts and scrolls to the end,
 * clears the input, and then reloads from the server. A load with a non-empty list replaces the
 * local entries.
 */
package com.qualerix.hrm.ui.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.SuggestionListModel;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtils;
import unnamed.DateUtil2;
import unnamed.DialogUtil;
import unnamed.HttpCallback;
import com.android.volley.VolleyError;
import unnamed.StringUtil3;
import unnamed.SuggestionAdapter;
import unnamed.SuggestionCommitRequest;
import unnamed.SuggestionComparator;
import unnamed.SuggestionListRequest;

public class SuggestionActivity extends BaseActivity implements CommonToolbarListener, HttpCallback {

    private CommonToolBar toolBar;

    private ListView suggestionList;
    private EditText inputEdit;
    private TextView emptyView;

    private SuggestionAdapter suggestionAdapter;
    /**
     * The same list instance is handed to the adapter in initViews; every update clears or adds to
     * it in place and then calls notifyDataSetChanged.
     */
    private List<SuggestionListModel> suggestions = new ArrayList<SuggestionListModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initViews();
        loadSuggestions();
    }

    private void initViews() {
        toolBar = getToolBar();
        toolBar.setTitle("意见反馈");
        toolBar.setmListener(this);
        toolBar.showLeftImageView();

        suggestionList = (ListView) findViewById(R.id.suggestion_listview);
        inputEdit = (EditText) findViewById(R.id.suggestion_et);
        emptyView  = (TextView) findViewById(R.id.suggestion_empty_msg);
        suggestionList.setSelected(true);
        suggestionAdapter = new SuggestionAdapter(this, suggestions);
        suggestionList.setAdapter(suggestionAdapter);

        try{
            // Adds a blank white footer 65dp high below the last row. Any exception here is only
            // printed and the screen works without the footer.
            LinearLayout addLayout = new LinearLayout(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppInfoUtils.dip2px(this, 65.0F));
            addLayout.setLayoutParams(lp);
            addLayout.setBackgroundColor(getResources().getColor(R.color.ec_white));
            suggestionList.addFooterView(addLayout);
        }catch (Exception e){e.printStackTrace();}

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, hence the null check before reading
                // the key code; either Send or Enter submits and consumes the event.
                if(actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    submitSuggestion();
                    return true;
                }
                return false;
            }
        });
    }

    private void submitSuggestion() {
        // Blank input only shows a toast and sends nothing; otherwise the text is trimmed before
        // sending.
        if (StringUtil3.isBlank(inputEdit.getText().toString())){
            Toast.makeText(this, "请输入您的宝贵的意见与建议", Toast.LENGTH_SHORT).show();
        }else{
            User user = DataManager.getInstance(this).getUser();
            SuggestionCommitRequest request = new SuggestionCommitRequest(this, user.getVisit_id(),
                    user.getUser_id(), user.getNick(), inputEdit.getText().toString().trim());
            getVolleyHttpManager().setVolleyHttpListener(this);
            getVolleyHttpManager().sendGetRequestForJsonObject(request);
        }
    }

    private void loadSuggestions() {
        // Loads the history for the current user's visit id and user id.
        SuggestionListRequest request = new SuggestionListRequest(this,
                DataManager.getInstance(this).getUser().getVisit_id(),
                DataManager.getInstance(this).getUser().getUser_id());
        getVolleyHttpManager().setVolleyHttpListener(this);
        getVolleyHttpManager().sendGetRequestForJsonObject(request);
        DialogUtil.showWaittingDialog(this);
    }

    @Override
    public void onHttpResponse(int requestCode, Object response) {
        DialogUtil.closeWaittingDialog();
        switch (requestCode) {
            case 139:
                try {
                    JSONObject result = new JSONObject(response.toString());
                    // Only state 300 counts as a successful submission; other states leave the
                    // screen unchanged.
                    if (result.getInt("state") == 300) {
                        Toast.makeText(SuggestionActivity.this, getString(R.string.commit_suggestion_success), Toast.LENGTH_SHORT).show();
                        SuggestionListModel msg = new SuggestionListModel();
                        // Reads the input again here, before it is cleared further down, so the
                        // local entry holds the text in the box when the reply arrives. Type "1"
                        // and the current time are set so SuggestionComparator can place it.
                        msg.setContent(inputEdit.getText().toString().trim());
                        msg.setMsg_type("1");
                        msg.setGmtModified(DateUtil2.dateFormatAll(new Date(System.currentTimeMillis())));
                        suggestions.add(msg);
                        Collections.sort(suggestions, new SuggestionComparator());
                        suggestionAdapter.notifyDataSetChanged();

                        // getCount includes the footer, so selecting count - 1 scrolls to the very
                        // bottom.
                        suggestionList.setSelection(suggestionList.getCount() - 1);
                        // 第一次提交跳出空白页
                        emptyView.setVisibility(View.GONE);
                        inputEdit.setText("");
                        inputEdit.setHint("请输入您的问题");

                        //重新打开请求。
                        loadSuggestions();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 140:
                try {
                    Gson gson = new Gson();
                    JSONObject result = new JSONObject(response.toString());
                    if (result.getInt("state") == 200) {
                        JSONObject json = result.getJSONObject("data");

                        // A missing data or list key throws JSONException, which is caught and
                        // leaves the list as it was.
                        if (json != null && json.getJSONArray("list").length() > 0) {
                            suggestions.clear();
                            Type listType = new TypeToken<List<SuggestionListModel>>() {}.getType();
                            List<SuggestionListModel> list = gson.fromJson(json.getJSONArray("list").toString(), listType);
                            // Parses the list with Gson into the same list instance the adapter
                            // was given.
                            suggestions.addAll(list);
                            // 获取消息成功显示信息
                            emptyView.setVisibility(View.GONE);
                            Collections.sort(suggestions, new SuggestionComparator());
                            suggestionAdapter.notifyDataSetChanged();
                            suggestionList.setSelection(suggestionList.getCount() - 1);
                        }else {
                            // An empty list only shows the empty view; entries already in the list
                            // are kept.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    }

    @Override
    public void onHttpResponseFail(int requestCode, VolleyError error) {
        DialogUtil.closeWaittingDialog();
        Toast.makeText(SuggestionActivity.this, getString(R.string.http_error_text), Toast.LENGTH_SHORT).show();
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
