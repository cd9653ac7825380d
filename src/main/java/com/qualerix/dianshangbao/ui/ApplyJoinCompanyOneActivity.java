/*
 * Lets the current user find an existing company by name and send a request to join it. Each typed
 * edit of the name field starts a server search, and the hits appear in a drop-down popup under
 * the field. Tapping a hit stores its id in companyId and writes its name back into the field.
 * companyChosen is set first, so that this edit neither clears the id nor starts another search.
 * Submitting needs a non-zero companyId; a reply code of "0" or "1" opens the second step with
 * status 1 or 0 and closes this screen.
 */
package com.qualerix.dianshangbao.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.model.SearchComModel;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.GsonHolder;
import unnamed.LoadingDialog;
import unnamed.SpanHelper;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class ApplyJoinCompanyOneActivity extends BaseActivity {

    private EditText companyNameEt;
    private EditText remarkEt;
    /**
     * Holds this activity for use as the context inside anonymous callbacks, where this refers to
     * the callback instead.
     */
    private ApplyJoinCompanyOneActivity activity;
    private LinearLayout wordList;
    private List<SearchComModel> searchResults = new ArrayList<>();
    /**
     * Id of the company picked from the search hits; 0 means none is picked, and submitApply
     * refuses to send while it is 0.
     */
    private int companyId = 0;
    /**
     * Set just before the field is filled from a tapped hit, so afterTextChanged treats that one
     * edit as a selection rather than typing; it is reset after that edit.
     */
    private boolean companyChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_company_one);
        // Must run after setContentView, because initViews looks up views that exist only in this
        // layout.
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBack_imgShow();
        setBack_textHide();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("申请加入公司");
    }

    private void initViews() {
        companyNameEt = (EditText) findViewById(R.id.company_name);
        remarkEt = (EditText) findViewById(R.id.remark);
        wordList = (LinearLayout) findViewById(R.id.word_list);
        findViewById(R.id.login_deal).setOnClickListener(new ApplyJoinClickListener());
        companyNameEt.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            private boolean firstChange = true;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = companyNameEt.getSelectionStart();
                selectionEnd = companyNameEt.getSelectionEnd();
                // Any typed edit drops the earlier pick, so the id never belongs to a name the
                // user has since changed; picking a company and then deleting one character sets
                // companyId back to 0.
                if (!companyChosen) {
                    companyId = 0;
                }
                // Clearing the field starts no search, and companyChosen is only reset on this
                // branch, when text is present.
                if (!TextUtils.isEmpty(companyNameEt.getText())) {
                    // 选中搜索结果时写入的文字不再触发搜索
                    if (!companyChosen) {
                        searchCompany(companyNameEt.getText().toString());
                    }
                    // Once the selection's own edit has passed, the flag goes back to false so the
                    // next keystroke searches again.
                    companyChosen = false;
                }
            }
        });
    }


    /**
     * Inserts keyWords at the cursor when the cursor sits before the end of the text, otherwise
     * appends; with text "abc", cursor 1 inserts after "a", while cursor 3 or a cursor of -1
     * appends.
     */
    public void addString(String keyWords) {
        int selection = getEditSelection();
        if (selection >= 0 && selection < getEditTextViewString().length()) {
            companyNameEt.getEditableText().insert(selection, keyWords);

        } else {
            companyNameEt.append(keyWords);
        }
    }


    public int getEditSelection() {// 获取光标位置
        return companyNameEt.getSelectionStart();
    }

    public String getEditTextViewString() {// 获取编辑框内容
        return companyNameEt.getText().toString();
    }


    /**
     * 清空编辑框
     */
    public void clearText() {
        if (companyNameEt != null) {
            companyNameEt.getText().clear();
        }
    }

    /**
     * Removes the single character just before position, like a backspace there; position must lie
     * between 1 and the text length, or delete is given an out-of-range span.
     */
    public void deleteEditValue(int position) {
        companyNameEt.getText().delete(position - 1, position);
    }

    public void setEditSelectionLoc(int selection) {
        if (companyNameEt != null) {
            companyNameEt.setSelection(selection);
        }
    }


    private void submitApply() {
        String remark = remarkEt.getText().toString();
        // Only a tapped search hit makes companyId non-zero, so a name that was typed but never
        // picked gets the empty-name message.
        if (companyId == 0) {
            ToastUtil2.show("公司名称不能为空");
        } else {
            LoadingDialog.showWaittingDialog(activity);
            // Both ids are turned into strings by concatenation with an empty string before being
            // sent.
            UserApi.getIns().applyCompany(companyId + "", DataManager.getInstance(this).
                            getUserID() + "", remark,
                    new ResponseCallback<String>() {
                        @Override
                        public void successful(String tag, String body) {
                            LoadingDialog.closeWaittingDialog();
                            AppLog.w("com_post", body);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(body);
                                // Codes "0" and "1" both move on to the second step; they differ
                                // only in the status passed (1 or 0), along with the field's name
                                // and the remark.
                                if (jsonObject.getString("code").equals("0")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("status", 1);
                                    bundle.putString("word", companyNameEt.getText().toString());
                                    bundle.putString("remarks", remarkEt.getText().toString());
                                    BaseActivity.show(activity, AppJoinCompanyTwoActivity.class, bundle);
                                    activity.finish();
                                } else if (jsonObject.getString("code").equals("1")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("status", 0);
                                    bundle.putString("word", companyNameEt.getText().toString());
                                    bundle.putString("remarks", remarkEt.getText().toString());
                                    BaseActivity.show(activity, AppJoinCompanyTwoActivity.class, bundle);
                                    activity.finish();
                                } else {
                                    ToastUtil2.show("申请失败");
                                }
                            } catch (Exception e) {
                                // A reply that is not JSON or has no "code" lands here and is
                                // shown as a network error.
                                e.printStackTrace();
                                ToastUtil2.show("网络异常");
                            }
                        }

                        @Override
                        public boolean fail(String tag, String body) {
                            LoadingDialog.closeWaittingDialog();
                            return false;
                        }
                    }, String.class);
        }
    }


    /**
     * Sends the typed name to the company search and, for a code "0" reply, parses the hits and
     * hands them to showSearchResults.
     */
    private void searchCompany(String name) {
        UserApi.getIns().findCompany(name, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String body) {
                LoadingDialog.closeWaittingDialog();
                JSONObject jsonObject;
                AppLog.w("com_post", body);
                try {
                    jsonObject = new JSONObject(body);
                    // The "data" field is itself a JSON string, and its "result" holds the company
                    // list as a JSON array.
                    if (jsonObject.getString("code").equals("0")) {
                        String data = jsonObject.getString("data");
                        jsonObject = new JSONObject(data);
                        String result = jsonObject.getString("result");
                        List<SearchComModel> companyList;
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            companyList = GsonHolder.getIns()
                                    .fromJson(result, new TypeToken<List<SearchComModel>>() {
                                    }.getType());
                            // An empty or missing list calls nothing, so a popup from an earlier
                            // search stays open with its old hits.
                            if (companyList != null && companyList.size() > 0) {
                                showSearchResults(companyList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String body) {
                // A failed search is ignored, and no message is shown.
                return false;
            }
        }, String.class);
    }

    /**
     * The popup now showing hits, or null before the first search; it is replaced each time new
     * hits arrive.
     */
    PopupWindow popupWindow = null;

    private void showSearchResults(List<SearchComModel> results) {
        // Closing the previous popup first keeps a single list on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View view = View.inflate(activity, R.layout.layoutparent, null);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parent_id);
        for (int i = 0; i < results.size(); i++) {
            View linearLayout = View.inflate(activity, R.layout.searchadapteritem, null);
            TextView textView = (TextView) linearLayout.findViewById(R.id.com_name);
            textView.setText(results.get(i).getCompany_name());
            textView.setText(SpanHelper.highlight(results.get(i).getCompany_name(), companyNameEt.getText().toString()));
            // Each row carries its model as a tag, so the shared click code can read back which
            // company was tapped.
            linearLayout.setTag(results.get(i));
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SearchComModel search = (SearchComModel) v.getTag();
                        // A visit_id that is not numeric throws here, before the flag or the field
                        // change, so the catch leaves companyId and the text as they were.
                        companyId = Integer.valueOf(search.getVisit_id());
                        // Set before setText because setText runs afterTextChanged at once, and
                        // that call must see the flag to skip the search and keep the id.
                        companyChosen = true;
                        companyNameEt.setText(search.getCompany_name());
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            parentLayout.addView(linearLayout);
        }
        // The popup is as wide as the name field and as tall as its rows.
        popupWindow = new PopupWindow(view, companyNameEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.touming));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(companyNameEt);//显示PopupWindow
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                // A touch outside the popup closes it and is consumed; other touches go on to the
                // rows.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    flag = true;
                }
                return flag;
            }
        });


        // Lets the keyboard stay usable while the popup is showing, so the user can keep typing
        // under the list.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//设置输入法模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//输入法弹出时调整布局
    }


    /**
     * Routes clicks from the login_deal button to submitApply; other ids do nothing.
     */
    class ApplyJoinClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_deal:
                    submitApply();
                    break;
            }
        }
    }
}
