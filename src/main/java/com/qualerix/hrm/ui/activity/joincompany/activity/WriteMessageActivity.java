/*
 * Collects a real name and a join reason for the company passed in as the Parcelable extra "obj",
 * then sends a join application. The submit click validates both fields and posts the company id,
 * the stored user id, the reason, the name and the company name. On code "0" it parses the
 * returned record into ApplyCompany, opens ApplyStatuActivity with status 1 and that record,
 * finishes itself and calls the static finish listener. Code "20005" shows a dialog instead.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.activity.joincompany.bean.ApplyCompany;
import com.qualerix.hrm.ui.activity.joincompany.bean.CompanyInfo;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DialogUtil2;
import unnamed.KeyValueStore;
import unnamed.SharedPrefUtils;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi2;

public class WriteMessageActivity extends BaseActivity implements CommonToolbarListener {

    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.message)
    EditText message;

    /**
     * Set from the intent in initData; onClick and submitJoinApplication read its name and id, so
     * the "obj" extra must be present.
     */
    private CompanyInfo companyInfo;
    private ApplyCompany applyCompany;
    /**
     * Set through setOnFinishActivity and called after a successful application. Because it is
     * static, it holds the last listener set and is shared by all instances.
     */
    static FinishActivityListener finishListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_message);
        ButterKnife.bind(this);
        // initData runs first so companyInfo is ready before any click can reach submit.
        initData();
        initView();
    }

    void initView() {
        CommonToolBar toolBar = getCommonToolBar();
        setCommListener(this);
        toolBar.showLeftImageView();
        toolBar.setTitle("填写信息");
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires only when the text reaches exactly 25 characters, for example on
                // typing the 25th; the watcher itself does not cut longer text.
                if (s.toString().length() == 25) {
                    ToastUtil2.show("申请原因最多可写25个字符");
                }
            }
        });
    }

    void initData() {
        companyInfo = getIntent().getParcelableExtra("obj");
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

    @OnClick(R.id.login)
    public void onClick() {
        // checkInput shows its own toast when a field is blank, and nothing is sent then. Both
        // values are trimmed, so input made only of whitespace counts as blank.
        if (checkInput()) {
            submitJoinApplication(message.getText().toString().trim(), name.getText().toString().trim(), companyInfo.getCompanyName());
        }
    }


    public void submitJoinApplication(String reason, String realName, String company_name) {

        KeyValueStore.getStringValueByKey("user_id", "");

        // The company id becomes a string by concatenation, and the user id is read from shared
        // preferences under "user_id". String.class asks for the raw response body.
        UserApi2.getIns().createCompanyApplication(companyInfo.getId() + "", SharedPrefUtils.getString(this, "user_id"), reason, realName, company_name, new ResponseCallback<String>() {
            @Override
            public boolean fail(String errorCode, String message) {
                return false;
            }

            @Override
            public void successful(String responseCode, String response) {
                AppLog.w("createCompany", response);
                if (StringUtil3.isBlank(response)) {
                    ToastUtil2.show(getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("code").equals("0")) {
                            // The record sits under data.result. It is turned back into text and
                            // parsed by Gson into ApplyCompany so that it can travel as a
                            // Parcelable.
                            JSONObject jsonData = json.optJSONObject("data").optJSONObject("result");
                            Gson gson = new Gson();
                            applyCompany = gson.fromJson(jsonData.toString(), new TypeToken<ApplyCompany>() {
                            }.getType());
                            Intent intent = new Intent(WriteMessageActivity.this, ApplyStatuActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("status", 1);
                            bundle.putParcelable("applyInfo", applyCompany);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // This screen finishes first, then the listener lets the screen that
                            // registered it close as well.
                            finish();
                            finishListener.finishActivity();
                        } else if (json.getString("code").equals("20005")) {
                            DialogUtil2.showShortTipDialog(WriteMessageActivity.this, 1, "申请已存在");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, String.class);
    }


    private boolean checkInput() {
        boolean flag = false;
        String realName = name.getText().toString().trim();
        String reason = message.getText().toString().trim();
        if (StringUtil3.isBlank(realName)) {
            ToastUtil2.show("真实姓名未填写");
        } else if (StringUtil3.isBlank(reason)) {
            ToastUtil2.show("申请原因未填写");
        } else {
            flag = true;
        }
        return flag;
    }


    public interface FinishActivityListener {
        void finishActivity();
    }

    public static void setOnFinishActivity(FinishActivityListener listener) {
        finishListener = listener;
    }
}
