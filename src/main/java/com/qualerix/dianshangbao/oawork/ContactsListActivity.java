/*
 * Keeps one list of picked people and departments for the screen and lets its pages edit it.
 * baseInit reads the extras, rebuilds the earlier selection from JSON and reads the user's visit
 * id. initViews then builds the pages with that id and hands them the list and the type. The
 * search box and page changes both call search, which reloads or filters whichever page is shown.
 * Each tick arrives through memberDeal, which toggles the entry and refreshes the count on the
 * title's right text, and that text's click returns the list.
 */
package com.qualerix.dianshangbao.oawork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.oawork.adapter.ContactFragmentAdapter;
import com.qualerix.dianshangbao.oawork.fragment.ContactFragment;
import com.qualerix.dianshangbao.oawork.fragment.DepartMentFragment;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil2;

/**
 * 选择联系人
 * <p>
 * Picks colleagues (and, for types 0 and 1, departments) for the approval, report and task screens.
 * Extras: "type" (1 approvers, 2 task people, 0 report recipients; 0 and 1 with a department tab) and
 * "list", the current selection as JSON; its "请选择" placeholder (type -1) is left out. The
 * colleague and department lists report each tick through {@link #memberDeal}. "确定" returns
 * RESULT_OK with the selection as JSON under "result"; back returns RESULT_OK with an empty
 * "result", which the callers ignore.
 */
public class ContactsListActivity extends BaseActivity {

    private ContactsListActivity activity;
    /**
     * Stays 0 when the extras lack "type", which shows the department tab.
     */
    private int type = 0;
    private String visitId;

    /**
     * Selection in tick order; both pages are handed this same list object, and the returned
     * result is this list as JSON.
     */
    private List<MemberInfoVo> selectedMembers = new ArrayList<MemberInfoVo>();

    private ViewPager viewPager;
    private TextView colleagueText;
    private TextView departText;
    private EditText searchText;

    private ContactFragment contactFragment;
    /**
     * Stays null unless type is 0 or 1, hence the null checks in the page listener and in search.
     */
    private DepartMentFragment departFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        // Without extras the type stays 0 and the selection starts empty.
        Bundle bundle = getIntent().getExtras();
        String list = null;
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            list = bundle.getString("list");
        }
        if (!TextUtils.isEmpty(list)) {
            List<MemberInfoVo> members = new Gson().fromJson(list, new TypeToken<List<MemberInfoVo>>() {
            }.getType());
            if (members != null) {
                for (MemberInfoVo member : members) {
                    // Null entries are dropped along with the placeholder.
                    if (member != null && member.getType() != -1) {
                        selectedMembers.add(member);
                    }
                }
            }
        }
        // Read before initViews because both pages are created with it.
        visitId = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
        initTitle();
        initViews();
        // Shows the restored count at once, for example "确定(2)" when two entries came in.
        updateSelectedCount();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("同事");
        setRightTextShow();
    }

    private boolean hasDepartTab() {
        return type == 0 || type == 1;
    }

    private void initViews() {
        searchText = (EditText) findViewById(R.id.contacts_list_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });

        RelativeLayout colleagueLayout = (RelativeLayout) findViewById(R.id.contacts_list_colleague);
        RelativeLayout departLayout = (RelativeLayout) findViewById(R.id.contacts_list_depart);
        colleagueText = (TextView) findViewById(R.id.contacts_list_colleague_text);
        departText = (TextView) findViewById(R.id.contacts_list_depart_text);
        colleagueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        departLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // For types other than 0 and 1 only the colleague page exists, so page 1 is never reached.
        departLayout.setVisibility(hasDepartTab() ? View.VISIBLE : View.GONE);

        viewPager = (ViewPager) findViewById(R.id.contacts_list_pager);
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        contactFragment = ContactFragment.newInstance(visitId, "0");
        // The colleague page gets the type here; the department page gets it through setType
        // below.
        contactFragment.setMemInfoList(selectedMembers, type);
        fragmentList.add(contactFragment);
        if (hasDepartTab()) {
            departFragment = DepartMentFragment.newInstance(visitId, "0");
            departFragment.setMemInfoList(selectedMembers);
            departFragment.setType(type);
            fragmentList.add(departFragment);
        }
        viewPager.setAdapter(new ContactFragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Only the side bar of the page now shown is hidden.
                if (position == 0) {
                    contactFragment.hideSideBar();
                } else if (departFragment != null) {
                    departFragment.hideSideBar();
                }
                // The search text applies to the page just shown.
                String key = searchText.getText().toString().trim();
                search(key);
            }
        });
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) on a pager already at page 0 fires no onPageSelected, so the tab
        // colors and title are set directly.
        selectTab(0);
    }

    private void selectTab(int position) {
        colleagueText.setTextColor(getResources().getColor(position == 0 ? R.color.light_blue_text_color : R.color.color_33));
        departText.setTextColor(getResources().getColor(position == 1 ? R.color.light_blue_text_color : R.color.color_33));
        setTitleContent(position == 0 ? "同事" : "部门");
    }

    /**
     * A key filters the shown list by name; an empty key reloads it.
     */
    private void search(String key) {
        // Only the visible page is searched; the other keeps its list until it is shown, when the
        // page listener searches it with the current text.
        if (viewPager.getCurrentItem() == 0) {
            contactFragment.setData(visitId, "0", key);
        } else if (departFragment != null) {
            departFragment.setData(key);
        }
    }

    private static boolean isDepartment(MemberInfoVo member) {
        // Type 1 marks a department; any other type counts as a person.
        return member.getType() == 1;
    }

    /**
     * Toggles one picked person or department: added when not yet selected, otherwise removed.
     * Entries match on id and on being a department or not.
     */
    public void memberDeal(MemberInfoVo member) {
        // Entries without an id cannot be matched, so they are neither added nor removed.
        if (member == null || member.getId() == null) {
            return;
        }
        int found = -1;
        for (int i = 0; i < selectedMembers.size(); i++) {
            MemberInfoVo selected = selectedMembers.get(i);
            // A person and a department that share id "12" are separate entries, and ticking
            // either one again removes only that one.
            if (member.getId().equals(selected.getId()) && isDepartment(member) == isDepartment(selected)) {
                found = i;
                break;
            }
        }
        if (found < 0) {
            // New entries go to the end, so the result keeps tick order.
            selectedMembers.add(member);
        } else {
            selectedMembers.remove(found);
        }
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        // Three entries show "确定(3)", and none shows plain "确定".
        setRightTextContent(selectedMembers.isEmpty() ? "确定" : "确定(" + selectedMembers.size() + ")");
    }

    @Override
    protected void rightTextOnClick() {
        // An empty selection only shows a toast and keeps the screen open.
        if (selectedMembers.isEmpty()) {
            ToastUtil2.show("至少选择一项");
            return;
        }
        Intent intent = new Intent();
        // People and departments go out together in one JSON array.
        intent.putExtra("result", new Gson().toJson(selectedMembers));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithoutSelection() {
        Intent intent = new Intent();
        // RESULT_OK is set here too, not RESULT_CANCELED; the empty string is what marks leaving
        // without a pick.
        intent.putExtra("result", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void titleBtnBack() {
        finishWithoutSelection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back leaves the same way as the title's back button; returning true stops the
        // default handling from finishing without this result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithoutSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
