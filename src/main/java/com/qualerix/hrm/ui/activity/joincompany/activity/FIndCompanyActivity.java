/*
 * Searches companies by name as the user types and shows the matches in a list. The text watcher
 * clears companyList and, for non-empty text, calls selectCompanyList. A reply is dropped unless
 * the field still holds the same query; otherwise Gson parses it into companyList, shown through
 * an adapter made on the first reply. An empty field hides the delete icon and empties the list.
 * The screen also registers with WriteMessageActivity so it can be closed from there, and it opens
 * the keyboard half a second after start.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.activity.joincompany.bean.CompanyInfo;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CompanyListAdapter;
import unnamed.DialogUtil2;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi2;

public class FIndCompanyActivity extends BaseActivity implements WriteMessageActivity.FinishActivityListener, CommonToolbarListener {
    @Bind(R.id.ttt)
    EditText searchInput;
    @Bind(R.id.delImageView)
    ImageView delImageView;
    @Bind(R.id.work_report_list1)
    ListView companyListView;
    @Bind(R.id.aaa_cancle)
    TextView cancelText;
    @Bind(R.id.sdffsf)
    ImageView searchIcon;
    /**
     * Null until the first reply that reaches the list code; after that the same adapter is reused
     * through notiyData.
     */
    CompanyListAdapter adapter;
    private boolean loading = false;
    private int pageIndex = 1;
    /**
     * Replaced by each successful reply and cleared on every edit and on code 20004.
     */
    List<CompanyInfo> companyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_compamy);
        ButterKnife.bind(this);
        initView();

        // Once the field has focus, the window asks for the soft keyboard to stay visible.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    void initView() {
        CommonToolBar bar = getCommonToolBar();
        setCommListener(this);
        bar.showLeftImageView();
        bar.setTitle("查找公司");
        // Registers this activity so WriteMessageActivity can call finishActivity() and close it.
        WriteMessageActivity.setOnFinishActivity(this);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int befor, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears the list first. Typing a and then ab sends two requests, and
                // only the reply whose query still equals the field is shown.
                companyList.clear();
                if (s.length() != 0) {
                    delImageView.setVisibility(View.VISIBLE);
                    selectCompanyList(s.toString());
                } else if (s.length() == 0) {
                    delImageView.setVisibility(View.INVISIBLE);
                    if (adapter != null) {
                        adapter.notiyData(companyList);
                    }
                }
            }
        });


        // The task runs once, 500 ms after initView, on the Timer's own thread, and cancels the
        // timer so that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
                timer.cancel();
            }
        }, 500);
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

    @OnClick({R.id.aaa_cancle, R.id.delImageView, R.id.sdffsf})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aaa_cancle:
                finish();
                break;
            // Both the delete icon and searchIcon clear the field. Through the text watcher, this also
            // empties the list.
            case R.id.delImageView:
                searchInput.setText("");
                break;
            case R.id.sdffsf:
                searchInput.setText("");
                break;
        }
    }

    /**
     * A reply replaces the shown list only if its query still matches the text in the field.
     */
    public void selectCompanyList(final String content) {
        // The query is kept under its own name because the callback's content parameter hides the
        // outer one.
        final String query = content;

        UserApi2.getIns().selectCompanyList(content, new ResponseCallback<String>() {
            @Override
            public boolean fail(String url, String errMsg) {
                // A failed request only returns false; nothing on screen is updated.
                return false;
            }

            @Override
            public void successful(String url, String content) {
                AppLog.warn("selectCompanyList", content);
                // Drops a stale reply. For example, a reply to the request for ab that arrives
                // after the field reads abc is discarded here before any parsing.
                if (!query.equals(searchInput.getText().toString())) {
                    return;
                }
                if (StringUtil3.isBlank(content)) {
                    ToastUtil2.show(getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject jb = new JSONObject(content);
                        // Code 0 carries the matches in data.result as an array, which Gson turns
                        // into a new list of CompanyInfo through the TypeToken.
                        if (jb.getString("code").equals("0")) {
                            JSONObject object = jb.optJSONObject("data");
                            JSONArray result = object.optJSONArray("result");
                            Gson gson = new Gson();
                            companyList = gson.fromJson(result.toString(), new TypeToken<List<CompanyInfo>>() {
                            }.getType());

                            if (adapter == null) {
                                adapter = new CompanyListAdapter(FIndCompanyActivity.this, companyList);
                                companyListView.setAdapter(adapter);
                            } else {
                                adapter.notiyData(companyList);
                            }
                        } else if (jb.getString("code").equals("20004")) {
                            companyList.clear();
                            if (adapter == null) {
                                adapter = new CompanyListAdapter(FIndCompanyActivity.this, companyList);
                                companyListView.setAdapter(adapter);
                            } else {
                                adapter.notiyData(companyList);
                            }
                            DialogUtil2.showShortTipDialog(FIndCompanyActivity.this, 1, "获取公司列表失败");
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing code field is only printed.
                        e.printStackTrace();
                    }
                }
            }
        }, String.class);
    }

    /**
     * Called back by WriteMessageActivity through the listener registered in initView.
     */
    @Override
    public void finishActivity() {
        finish();
    }
}
