/*
 * First step of creating a company: it takes a company name and passes it to WriteNickNameActivity
 * as "c_name" with an "action" of "create". It then finishes, so going back skips this screen.
 */
package com.qualerix.dianshangbao.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

import unnamed.ToastUtil2;

public class CreateCompanyOneActivity extends BaseActivity {

    private EditText nameEt;
    private CreateCompanyOneActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company_one);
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
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("创建公司");
    }

    private void initViews() {
        nameEt = (EditText) findViewById(R.id.create_name);
        findViewById(R.id.login_deal).setOnClickListener(new CreateCompanyClickListener());
    }

    private void createCompany() {
        String name = nameEt.getText().toString();
        // Only an empty name is rejected; TextUtils.isEmpty does not trim, so a name of spaces
        // passes.
        if (TextUtils.isEmpty(name)) {
            ToastUtil2.show("请输入公司名称");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("c_name", name);
            bundle.putString("action", "create");
            BaseActivity.show(activity, WriteNickNameActivity.class, bundle);
            finish();
        }
    }


    class CreateCompanyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_deal:
                    createCompany();
                    break;
            }
        }
    }
}
