/*
 * Loads one department's colleagues from CompanyApi, sorts them by a first letter for the SideBar
 * index, and ticks those already in the selection handed in. Ticks made in the list reach
 * memberDeal through the adapter's callback and update selected, which is what the confirm button
 * returns. So selected starts with the caller's members, including any from other departments, and
 * keeps them unless they are unticked here. onCreate must set the layout before baseInit, because
 * baseInit looks up the views and starts the user load.
 */
package com.qualerix.dianshangbao.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.adapter.InitiateGroupChatAdapter;
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorSort;
import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.CompanyApi;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;

/**
 * Picks colleagues of one department for a chat. Opened from the department list with the
 * department (visit_id, dept_id, depart_name) and the members already chosen ("lists", JSON of
 * MemberInfoVo); the chosen colleagues are ticked. "确定" returns all chosen members as JSON
 * under "result" (RESULT_OK).
 */
public class ChatDepartmentActivity extends BaseActivity {

    /**
     * Set to this in onCreate and used as the Context for the adapter and the loading dialog.
     */
    private ChatDepartmentActivity instance;
    private ListView listView;
    private SideBar sideBar;
    private InitiateGroupChatAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparatorSort pinyinComparator;
    private String visitId;
    private String deptId;
    private String departName;
    /**
     * Members chosen on the calling screen plus those ticked here.
     */
    private List<MemberInfoVo> selected = new ArrayList<MemberInfoVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_department);
        instance = this;
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        // All extras are optional: without them the ids stay null, the title falls back to "选择成员"
        // and the selection starts empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            visitId = extras.getString("visit_id");
            deptId = extras.getString("dept_id");
            departName = extras.getString("depart_name");
            String lists = extras.getString("lists");
            if (!TextUtils.isEmpty(lists)) {
                List<MemberInfoVo> chosen = new Gson().fromJson(lists, new TypeToken<List<MemberInfoVo>>() {
                }.getType());
                if (chosen != null) {
                    selected.addAll(chosen);
                }
            }
        }
        initTitle();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorSort();

        listView = (ListView) findViewById(R.id.depart_user_list);
        sideBar = (SideBar) findViewById(R.id.depart_user_sidrbar);
        sideBar.setTextView((TextView) findViewById(R.id.depart_user_dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter gives -1 when no entry has that letter, and the list then stays
                // where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        adapter = new InitiateGroupChatAdapter(instance);
        adapter.setContacCallBackListener(new InitiateGroupChatAdapter.ContactCallBack() {
            @Override
            public void onCallBackResume(MemberInfoVo vo) {
                memberDeal(vo);
            }
        });
        listView.setAdapter(adapter);
        loadUsers();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent(TextUtils.isEmpty(departName) ? "选择成员" : departName);
        setRightTextContent("确定");
    }

    @Override
    protected void rightTextOnClick() {
        Intent intent = new Intent();
        // Gson writes the whole selection, so members passed in from other departments come back
        // too; with nothing chosen the result is "[]".
        intent.putExtra("result", new Gson().toJson(selected));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds a ticked colleague to the selection, or removes an unticked one (matched by id).
     */
    private void memberDeal(MemberInfoVo vo) {
        // Any entry with the same id is dropped first, so a colleague appears at most once and an
        // unticked one leaves; a ticked one is then added back as the adapter's object. Example:
        // ticking id 7 twice leaves one entry, and unticking it removes that entry.
        for (int i = 0; i < selected.size(); i++) {
            if (TextUtils.equals(selected.get(i).getId(), vo.getId())) {
                selected.remove(i);
                break;
            }
        }
        if (vo.isChecked()) {
            selected.add(vo);
        }
    }

    private boolean isSelected(String userId) {
        for (MemberInfoVo vo : selected) {
            // Only entries of type 0 can tick a row, so a selected entry of another type with the
            // same id leaves the row unticked.
            if (vo.getType() == 0 && TextUtils.equals(vo.getId(), userId)) {
                return true;
            }
        }
        return false;
    }

    private void loadUsers() {
        LoadingDialog.showWaittingDialog(instance);
        CompanyApi.getIns().getCompanyUserList(visitId, deptId, "", new ResponseCallback<String>() {
            @Override
            public void successful(String msg, String body) {
                LoadingDialog.closeWaittingDialog();
                try {
                    // The body's code must be the string "0"; "data" holds a JSON string that is
                    // parsed a second time, and its "result" field holds the user list.
                    JSONObject result = new JSONObject(body);
                    if (!TextUtils.equals(result.getString("code"), "0")) {
                        ToastUtil2.show("获取失败");
                        return;
                    }
                    JSONObject data = new JSONObject(result.getString("data"));
                    List<DepartMentUserVo> users = new Gson().fromJson(data.getString("result"),
                            new TypeToken<List<DepartMentUserVo>>() {
                            }.getType());
                    // A null list becomes empty so the adapter is still refreshed; any parse
                    // error, including a missing field, ends in the network toast.
                    showUsers(users == null ? new ArrayList<DepartMentUserVo>() : users);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
            }

            @Override
            public boolean fail(String msg, String body) {
                // The waiting dialog closes on failure as well as on success.
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    private void showUsers(List<DepartMentUserVo> users) {
        for (DepartMentUserVo user : users) {
            String name = TextUtils.isEmpty(user.getName()) ? "未设置" : user.getName();
            // The sort letter is the first character of characterParser.getSelling(name),
            // upper-cased; anything outside A–Z becomes "#", so a result starting with "9" files
            // the user under "#". Users without a name are sorted as "未设置".
            String letter = characterParser.getSelling(name).substring(0, 1).toUpperCase();
            user.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            // Ticks are set from the incoming selection before the adapter sees the list, matched
            // on user_id.
            user.setChecked(isSelected(user.getUser_id()));
        }
        // The list is sorted before it reaches the adapter, whose position lookups the SideBar
        // then uses.
        Collections.sort(users, pinyinComparator);
        adapter.updateListView(users);
    }
}
