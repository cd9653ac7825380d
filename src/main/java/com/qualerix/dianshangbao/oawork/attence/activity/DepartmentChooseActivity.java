/*
 * Lets the user pick departments for an attendance rule. It downloads the departments with their
 * current rule ids, disables those bound to a different rule, pre-checks those passed in for
 * editing and sorts them by the first pinyin letter. The checked departments that are still
 * enabled are returned as the activity result. initView must run before loadDepartments, because
 * the network callback fills the adapter and views created there. The flags hasDisabled and
 * hasEnabled, set while parsing, and allChecked, kept in step by the adapter callback, drive how
 * the select-all row behaves.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.attence.bean.DepartMentChooseModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DepartmentChooseAdapter;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.PinyinComparator;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;

/***
 * 选择部门界面
 */

public class DepartmentChooseActivity extends BaseActivity implements CommonToolbarListener {
//    view 定义*************************************************************************

    private CommonToolBar toolBar;
    private ListView listView;
    private TextView dialogText;
    private TextView departmentNum;
    private LinearLayout baseLayout;
    private LinearLayout allLayout;
    private ImageView selectAllCheckbox;

    //    data 定义*************************************************************************
    private DepartmentChooseActivity activity;
    private DepartmentChooseAdapter adapter;
    private SideBar sideBar;
    private List<DepartMentChooseModel> departments = new ArrayList<>();

    private PinyinComparator comparator;
    private CharacterParser characterParser;
    /**
     * Compared with each department's rule id; only a department whose rule id equals this single
     * value stays selectable.
     */
    private String ruleIds = "";//已经设置过的考勤规则id
    private boolean hasDisabled = false;//标志是否有不可选的部门，由于已经设置过考勤规则
    private boolean allChecked = false;//标志是否全部选中
    private boolean hasEnabled = false;//标志是否有可选的部门设置为true
    /**
     * Filled by splitting the comma-separated "deptIds" extra; it stays null when the extra is
     * absent or blank.
     */
    private String[] deptIds;//如果是编辑则会传送过来已经选择的部门

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_choose_list);
        initView();
        // readIntent runs before the request is sent, so ruleIds and deptIds are set by the time
        // parseDepartments reads them.
        readIntent();
        loadDepartments();
    }

    private void readIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            ruleIds = getIntent().getExtras().getString("ruleIds");
            String tempStr = getIntent().getExtras().getString("deptIds");
            if (StringUtil3.isNotBlank(tempStr)) {
                deptIds = tempStr.split(",");
            }
        }
    }

    //    初始化界面视图数据************************************************
    private void initView() {

        toolBar = getCommonToolBar();
        toolBar.setTitle("选择部门");
        toolBar.showLeftImageView();
        toolBar.setrightTitle("确定");
        toolBar.showRightTextView();
        toolBar.setmListener(this);
        allLayout = (LinearLayout) findViewById(R.id.department_choose_all);
        // The select-all row stays hidden until at least one department has been parsed.
        allLayout.setVisibility(View.GONE);
        departmentNum = (TextView) findViewById(R.id.department_num);
        selectAllCheckbox = (ImageView) findViewById(R.id.select_all_checkbox);
        listView = (ListView) findViewById(R.id.department_my_friend_list);
        dialogText = (TextView) findViewById(R.id.department_my_friend_dialog);
        sideBar = (SideBar) findViewById(R.id.department_my_friend_sidrbar);
        sideBar.setTextView(dialogText);

        baseLayout = (LinearLayout) findViewById(R.id.department_choose_base_layout);
        characterParser = CharacterParser.getInstance();
        comparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row sorts under the touched letter, so the list does not move.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        adapter = new DepartmentChooseAdapter(departments, this);
        listView.setAdapter(adapter);
        adapter.setListener(new DepartmentChooseAdapter.OnChooseListener() {
            @Override
            public void chooseListener(boolean hasAllChecked) {
                if (hasAllChecked) {
                    allChecked = true;
                    selectAllCheckbox.setImageResource(R.mipmap.icon_has_choosed);
                } else {
                    allChecked = false;
                    selectAllCheckbox.setImageResource(R.mipmap.icon_not_choose);
                }
            }
        });

        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Select-all is refused when parsing found no enabled department.
                if (!hasEnabled) {
                    ToastUtil2.show("无法全选,所有部门都已经设置过考勤规则了");
                    return;
                }
                // Toggles: if all rows are checked it unchecks every enabled row, otherwise it
                // checks every enabled row.
                if (allChecked) {
                    setAllChecked(false);
                    selectAllCheckbox.setImageResource(R.mipmap.icon_not_choose);
                    allChecked = false;
                } else {
                    setAllChecked(true);
                    if(hasDisabled){
                        ToastUtil2.show("已选择除了已经设置过考勤规则的的所有部门");
                    }
                    selectAllCheckbox.setImageResource(R.mipmap.icon_has_choosed);
                    allChecked = true;
                }
            }
        });
    }

    /**
     * Changes only enabled departments, so a department bound to another rule keeps its checked
     * state through select-all.
     */
    private void setAllChecked(boolean flag) {
        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).isEnabled()) {
                departments.get(i).setChecked(flag);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取部门
     */
    private void loadDepartments() {
        LoadingDialog.showWaittingDialog(this);

        // Requests the departments and their rule bindings for the stored user's visit id; a
        // failure only closes the waiting dialog.
        OaNetApi.getIns().getDepartmentAttenceRules(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), new ResponseCallback<String>() {
            @Override
            public boolean fail(String msg, String code) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }

            @Override
            public void successful(String msg, String rawResponse) {
                LoadingDialog.closeWaittingDialog();
                if (TextUtils.isEmpty(rawResponse))
                    return;
                AppLog.w("com_post", rawResponse);
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    String code = jsonObject.getString("code");
                    // Code 204 shows a toast saying no departments were found, 200 parses the
                    // array under data, and any other code shows a failure toast.
                    if (code.equals("204")) {
                        ToastUtil2.show("未获取部门，请联系贵公司管理员");
                        return;
                    } else if (code.equals("200")) {
                        parseDepartments(jsonObject.getJSONArray("data").toString());
                    } else {
                        ToastUtil2.show("获取失败");
                    }

                } catch (Exception e) {
                    // Any exception here, including a missing data array, shows a network error
                    // toast.
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
            }
        }, String.class);
    }

    /**
     * 解析和配置部门信息
     *
     *
     * @param departmentJson
     */
    private void parseDepartments(String departmentJson) {
        try {
            if (!TextUtils.isEmpty(departmentJson)) {
                // The parsed list replaces the departments field rather than filling the old list,
                // which is why the adapter is given it through updateData below;
                // onRightTextListener later reads this new list.
                departments = new Gson().fromJson(departmentJson, new TypeToken<List<DepartMentChooseModel>>() {
                }.getType());
                if (departments != null && departments.size() > 0) {
                    for (int i = 0; i < departments.size(); i++) {

                        // A department with no rule id keeps the enabled value it was parsed with.
                        // A department with a rule id is enabled only when that id equals ruleIds:
                        // with ruleIds "5", rule "5" stays enabled while rule "7" is disabled and
                        // sets hasDisabled.
                        if (StringUtil3.isNotBlank(departments.get(i).getRuleId())) {
                            if (StringUtil3.isNotBlank(ruleIds) && ruleIds.equals(departments.get(i).getRuleId())) {
                                departments.get(i).setEnabled(true);
                            } else {
                                departments.get(i).setEnabled(false);
                                hasDisabled = true;
                            }
                        }

                        // Every department starts unchecked and is then checked if its dept id
                        // appears in deptIds; this also applies to disabled departments.
                        departments.get(i).setChecked(false);
                        if (deptIds != null && deptIds.length > 0) {
                            for (int deptI = 0; deptI < deptIds.length; deptI++) {
                                if (StringUtil3.isNotBlank(deptIds[deptI]) && deptIds[deptI].equals(departments.get(i).getDeptId())) {
                                    departments.get(i).setChecked(true);
                                }
                            }
                        }
                        // The bitwise OR makes hasEnabled true once any department is enabled, and
                        // it stays true.
                        hasEnabled = hasEnabled | departments.get(i).isEnabled();
                    }
                    String letters = "";
                    int num = 0;
                    for (int i = 0; i < departments.size(); i++) {
                        if (StringUtil3.isNotBlank(departments.get(i).getEmployeeNum())) {
                            // Employee counts are summed over all departments for the total shown
                            // in departmentNum; counts "3" and "12" show "15人". A count that is
                            // not an integer throws, and the catch below skips the rest of the
                            // setup.
                            num += Integer.valueOf(departments.get(i).getEmployeeNum());
                        }
                        // Takes the first letter of the pinyin spelling. A letter outside A-Z
                        // sorts under "#", and a department without a name sorts under its
                        // placeholder label.
                        letters = characterParser.getSelling(TextUtils.isEmpty(departments.get(i).getDepartment()) ? "未设置" : departments.get(i).getDepartment()).substring(0, 1).toUpperCase();
                        if (letters.matches("[A-Z]")) {
                            departments.get(i).setSortLetters(letters.toUpperCase());
                        } else {
                            departments.get(i).setSortLetters("#");
                        }
                    }
                    // Sorts after every department has its sort letter, so the comparator sees the
                    // letters set above.
                    Collections.sort(departments, comparator);
                    adapter.updateData(departments);
                    adapter.notifyDataSetChanged();
                    departmentNum.setText(String.valueOf(num) + "人");
                    // The select-all row is shown only once the list holds at least one
                    // department.
                    allLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void hideSideBar() {
        sideBar.hideSideBar();
    }

    @Override
    public void onResume() {
        // The side bar is hidden both on resume and on pause.
        hideSideBar();
        super.onResume();
    }

    @Override
    public void onPause() {
        hideSideBar();
        super.onPause();
    }


    @Override
    public boolean onLeftImageListener() {
        // Finishes without calling setResult, so the caller gets the default cancelled result.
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
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<DepartMentChooseModel> checkList = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            // Only rows that are both checked and enabled are returned, so a pre-checked
            // department bound to another rule is dropped.
            if (departments.get(i).isChecked() && departments.get(i).isEnabled()) {
                checkList.add(departments.get(i));
            }
        }
        // Both branches put the same list, so an empty list is still returned under "result"
        // rather than no extra.
        if (checkList.size() > 0) {
            bundle.putSerializable("result", checkList);
        } else {
            bundle.putSerializable("result", checkList);
        }
        intent.putExtras(bundle);
        // RESULT_OK is returned even when nothing is checked.
        setResult(RESULT_OK, intent);
        finish();
        return false;
    }

}
