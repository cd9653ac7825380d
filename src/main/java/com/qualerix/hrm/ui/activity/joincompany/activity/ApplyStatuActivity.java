/*
 * Shows where a user's request to join a company stands, with 1 as pending, 2 as approved and 3 as
 * rejected. onCreate binds views, sets the toolbar and calls initData, which reads the status and
 * the ApplyCompany request from the intent. When the request is absent, loadApplyInfo fetches it,
 * writes it into the intent and runs initData again. showStatus fills the views and sets the
 * button label, and onClick later picks its action from that label, so the label is the state the
 * two share. Cancelling goes through a confirmation dialog to delApplication, whose reply code
 * picks the next screen.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.activity.joincompany.bean.ApplyCompany;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.ConfirmDialog2;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.SharedPrefUtils;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;
import unnamed.UserApi;
import unnamed.UserApi2;

public class ApplyStatuActivity extends BaseActivity implements CommonToolbarListener {
    @Bind(R.id.status)
    TextView statusText;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.applyCompany)
    TextView applyCompany;
    @Bind(R.id.applyReason)
    TextView applyReason;
    @Bind(R.id.linearMultyContent)
    LinearLayout linearMultyContent;
    @Bind(R.id.successInfo)
    TextView successInfo;
    @Bind(R.id.btn)
    Button btn;
    @Bind(R.id.successLinear)
    LinearLayout successLinear;

    /**
     * Being a final int with a constant initializer, it can serve as a case label in initData and
     * showStatus.
     */
    public final int statusApproved = 2;//通过

    /**
     * Last status handed to showStatus by initData; it stays 0 when the status is none of 1, 2 or
     * 3.
     */
    private int status;
    /**
     * The three labels are both written to btn by showStatus and matched by onClick, so editing
     * one text here changes both sides together.
     */
    private final String cancelText = "取消申请";
    private final String homeText = "进入主页";
    private final String backLoginText = "返回登入";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applystatus);
        ButterKnife.bind(this);
        initToolbar();
        initData();
    }

    void initToolbar() {
        CommonToolBar bar = getCommonToolBar();
        setCommListener(this);
        bar.showLeftImageView();
        bar.setTitle("审核状态");
    }

    void initData() {
        // A missing extra defaults to 1, the pending view.
        int requestedStatus = getIntent().getIntExtra("status", 1);
        // Statuses 1 and 3 read fields of applyInfo; without the "applyInfo" extra it is loaded
        // first.
        applyInfo = getIntent().getParcelableExtra("applyInfo");
        if (applyInfo == null) {
            // A join notice (push type 8) names no request: the user's latest one is loaded first.
            loadApplyInfo();
            return;
        }
        // The three cases differ only in the status they store; any other value stores nothing and
        // leaves the views as the layout draws them.
        switch (requestedStatus) {
            case 1:
                status = 1;
                showStatus(status, applyInfo.getUserName(), applyInfo.getVisitName(), applyInfo.getRemark());
                break;
            case statusApproved:
                status = statusApproved;
                showStatus(status, applyInfo.getUserName(), applyInfo.getVisitName(), applyInfo.getRemark());
                break;
            case 3:
                status = 3;
                showStatus(status, applyInfo.getUserName(), applyInfo.getVisitName(), applyInfo.getRemark());
                break;
        }
    }

    /**
     * The left toolbar icon leaves for the phone login screen instead of simply going back.
     */
    @Override
    public boolean onLeftImageListener() {
        jumpToActivity(NewLoginByPhoneActivity.class);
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

    /**
     * Returns false for every key and never calls the superclass, so Activity's own key handling,
     * including its back-key handling, is skipped here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The button's action depends on its current label. backLoginText goes to
     * JoinCompanyActivity and homeText to phone login; any other label opens the cancel confirmation.
     */
    @OnClick(R.id.btn)
    public void onClick() {

        // Labels are compared after trim(). For example, with cancelText shown neither test
        // matches and the else branch opens the dialog.
        if (backLoginText.equals(btn.getText().toString().trim())) {
            startActivity(new Intent(this, JoinCompanyActivity.class));
            finish();
        } else if (homeText.equals(btn.getText().toString().trim())) {
            jumpToActivity(NewLoginByPhoneActivity.class);
            finish();
        } else {
            // Only confirming starts the cancel; doCancel just dismisses and leaves the request
            // untouched.
            final ConfirmDialog2 dialog = new ConfirmDialog2(ApplyStatuActivity.this, "是否确认取消申请", "", "确定", "取消", "");
            dialog.show();

            dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                @Override
                public void doConfirm(String content) {
                    dialog.dismiss();
                    // Appending "" turns the visit id into the string that delApplication sends.
                    delApplication(applyInfo.getVisitId() + "");
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        }
    }

    void showStatus(int status, String userName, String companyName, String remark) {
        // Each case sets the icon, status text and button label; statuses other than 1, 2 and 3
        // change nothing.
        switch (status) {
            case 1:
                // Pending: the detail block with name, company and reason is shown and the success
                // block hidden; INVISIBLE keeps the hidden block's space.
                successLinear.setVisibility(View.INVISIBLE);
                linearMultyContent.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.mipmap.icon_37);
                btn.setText(cancelText);
                statusText.setText("待审核");
                name.setText("姓名/昵称: " + userName);
                applyCompany.setText("申请加入公司: " + companyName);
                applyReason.setText(remark);
                break;
            // Approved: only the success block is shown, so name, company and remark are not
            // written even though they are passed in.
            case statusApproved:
                //进入主页
                successLinear.setVisibility(View.VISIBLE);
                linearMultyContent.setVisibility(View.INVISIBLE);

                imageView.setImageResource(R.mipmap.icon_38);
                btn.setText(homeText);
                statusText.setText("审核通过");

                break;
            case 3:
                successLinear.setVisibility(View.INVISIBLE);
                linearMultyContent.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.icon_39);
                btn.setText(backLoginText);
                // The status text is set twice in this case; the later setText of 审核不通过 is what
                // stays on screen.
                statusText.setText("待审核");
                name.setText("姓名/昵称: " + userName);
                applyCompany.setText("申请加入公司: " + companyName);
                statusText.setText("审核不通过");
                applyReason.setText(remark);
                break;

        }
    }

    //取消申请
    ApplyCompany applyInfo;

    /**
     * Loads the user's latest request (UserApply/get_applylist, user id from shared preferences as
     * the cancel uses it) and shows it as if it had come in the intent.
     */
    void loadApplyInfo() {
        // fail only returns false, so after a failed request the views stay as laid out.
        UserApi.getIns().getApplyList(SharedPrefUtils.getString(this, "user_id"), new ResponseCallback<String>() {
            @Override
            public boolean fail(String url, String errMsg) {
                return false;
            }

            @Override
            public void successful(String url, String content) {
                try {
                    // The reply must hold data.result as an object, or JSONException ends the
                    // load. Within it, missing keys give 0 for the ints and an empty string for
                    // the texts through optInt and optString.
                    JSONObject result = new JSONObject(content).getJSONObject("data").getJSONObject("result");
                    // Server keys visit_id, company_name, name and remark are copied under
                    // visitId, visitName, userName and remark, so Gson can fill an ApplyCompany
                    // from them.
                    JSONObject info = new JSONObject().put("visitId", result.optInt("visit_id"))
                            .put("visitName", result.optString("company_name")).put("userName", result.optString("name"))
                            .put("remark", result.optString("remark"));
                    // Putting the request into the intent means the next initData finds applyInfo
                    // non-null and shows it instead of loading again. A missing status becomes 0,
                    // which initData's switch skips.
                    getIntent().putExtra("status", result.optInt("status"))
                            .putExtra("applyInfo", new Gson().fromJson(info.toString(), ApplyCompany.class));
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, String.class);
    }

    public void delApplication(final String visit_id) {
        // Logs the visit id and the user id read from shared preferences under the same key the
        // request below sends.
        Log.i("ApplyStatuActivity", "visit_id:" + visit_id + "  user_id:" + SharedPrefUtils.getString(this, "user_id"));

        UserApi2.getIns().delApplication(visit_id, SharedPrefUtils.getString(this, "user_id"), new ResponseCallback<String>() {
            @Override
            public boolean fail(String url, String errMsg) {
                return false;
            }

            @Override
            public void successful(String url, String content) {
                AppLog.warn("delApplication", content);
                // A blank body shows the general HTTP error toast.
                if (StringUtil3.isBlank(content)) {
                    ToastUtil2.show(getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject jb = new JSONObject(content);
                        // Routes on the reply code: 0 and 10017 go to phone login, 10016 goes to
                        // JoinCompanyActivity, 010 and 007 only toast, and any other code does
                        // nothing. A missing code field makes getString throw, and the catch below
                        // only prints it.
                        if (jb.getString("code").equals("0")) {
                            ToastUtil2.show("该申请管理员已拒绝,跳转至登陆界面");
                            jumpToActivity(NewLoginByPhoneActivity.class);
                            finish();
                        } else if (jb.getString("code").equals("10016")) {
                            jumpToActivity(JoinCompanyActivity.class);
                            ToastUtil2.show("取消成功");
                            finish();
                        } else if (jb.getString("code").equals("10017")) {
                            ToastUtil2.show("该申请管理员已同意,跳转至登录界面");
                            jumpToActivity(NewLoginByPhoneActivity.class);
                            finish();
                        } else if (jb.getString("code").equals("010")) {
                            ToastUtil2.show("查询数据为空");
                        } else if (jb.getString("code").equals("007")) {
                            ToastUtil2.show("数据库异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, String.class);
    }
}
