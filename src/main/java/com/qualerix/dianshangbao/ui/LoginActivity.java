/*
 * Runs the login screen: it checks that the phone and password fields are not empty, sends them
 * through UserApi, and on a response code of "0" turns the returned user JSON into a UserInfoVo
 * for UserCenter and a User for DataManager. It then uploads the push id and picks the next screen
 * from the user's visit_id, is_init, name and apply status. The forgot-password and register links
 * both open BindPhoneActivity and differ only in the request_model extra. The back key finishes
 * this activity directly.
 */
package com.qualerix.dianshangbao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DensityUtil;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class LoginActivity extends Activity {


    private EditText usernameEdit;
    private EditText passwordEdit;
    private LinearLayout loginDealLayout;
    private LinearLayout forgetPasswordLayout;
    private LinearLayout registerLayout;

    /**
     * Holds this activity so the anonymous network callbacks can use it as a Context and finish
     * it.
     */
    private LoginActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            // Any failure while styling the window is caught and printed, so the screen is still
            // built.
            DensityUtil.setColor(this, getResources().getColor(R.color.white));
            int sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before initViews attaches the click listeners, so login() never runs with it null.
        activity = this;
        initViews();
    }




    /**
     * Every id must exist in activity_login; a missing one makes findViewById return null, and the
     * setOnClickListener call then throws.
     */
    private void initViews() {
        usernameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);

        loginDealLayout = (LinearLayout) findViewById(R.id.login_deal);
        loginDealLayout.setOnClickListener(new NavClickListener());

        forgetPasswordLayout = (LinearLayout) findViewById(R.id.forget_pas_ation);
        registerLayout = (LinearLayout) findViewById(R.id.reg_action);

        forgetPasswordLayout.setOnClickListener(new NavClickListener());
        registerLayout.setOnClickListener(new NavClickListener());

    }

    /**
     * Dispatches on the clicked view's id. The login row calls login(), and the two link rows
     * start BindPhoneActivity. The intent and bundle are built on every click but are only used by
     * the link cases.
     */
    class NavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent = new Intent();
            Bundle extra = new Bundle();
            switch (id) {
                case R.id.login_deal:
                    login();
                    break;
                case R.id.forget_pas_ation:
                    intent.setClass(LoginActivity.this, BindPhoneActivity.class);
                    // 2 marks the forgot-password flow and 1 marks the register flow below; this
                    // value is the only difference between the two links.
                    extra.putInt("request_model", 2);
                    intent.putExtras(extra);
                    LoginActivity.this.startActivity(intent);
                    break;
                case R.id.reg_action:
                    intent.setClass(LoginActivity.this, BindPhoneActivity.class);
                    extra.putInt("request_model", 1);
                    intent.putExtras(extra);
                    LoginActivity.this.startActivity(intent);
                    break;
            }

        }
    }

    /**
     * The text is not trimmed, so a field holding only spaces passes the emptiness checks. An
     * empty field shows a toast and returns before the waiting dialog opens, so that dialog never
     * needs closing in those cases.
     */
    private void login() {
        final String phone = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.show("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil2.show("密码不能为空");
            return;
        }

        // The waiting dialog closes at the start of successful(), before the response is parsed.
        LoadingDialog.showWaittingDialog(activity);
        UserApi.getIns().Login(phone, password, new ResponseCallback<String>() {
            @Override
            public void successful(String url, String result) {
                LoadingDialog.closeWaittingDialog();

                AppLog.w("login_action", result);
                // Any exception in this block is caught and reported as a network error, whether
                // it is a JSON parse error, a missing key, or a null visit_id or apply. In each
                // case the user stays on this screen.
                try {
                    JSONObject obj = new JSONObject(result);
                    // A non-"0" code shows the server's message field as the toast.
                    if (obj.getString("code").equals("0")) {
                        // getString returns the text of a nested object, so data can be either a
                        // JSON object or a JSON-encoded string. The same holds for result.
                        JSONObject dataObject = new JSONObject(obj.getString("data"));
                        String resultUserStr = dataObject.getString("result");
                        Gson gson = new Gson();
                        // The same result text is decoded twice: into UserInfoVo for UserCenter
                        // and, below, into User for DataManager.
                        UserInfoVo vo = gson.fromJson(resultUserStr, UserInfoVo.class);
                        if (vo != null) {
                            // Copies the notification id already stored in UserCenter onto the new
                            // user before saveUser replaces it, so the push id is kept.
                            vo.setNotifactionId(UserCenter.getIns().getNotifactionId());
                            UserCenter.getIns().saveUser(vo);
                            // The main screen's tabs read the user from DataManager, as the
                            // phone login stores it.
                            User user = gson.fromJson(resultUserStr, User.class);
                            // user comes from the same JSON text as vo, so the vo null check above
                            // also guards it.
                            DataManager.getInstance(activity).getUserManager().setCurrentLoginAcount(user.getUser_id());
                            DataManager.getInstance(activity).setUser(user);
                            // The upload reply arrives later and only sets a UserCenter flag;
                            // navigation below does not wait for it.
                            registerPush(UserCenter.getIns().getNotifactionId());
                            // Routing works as follows. A non-"0" visit_id with is_init 2 goes to
                            // WriteNickNameActivity (action "apply") when the name is empty, or to
                            // MainActivity otherwise. Any other is_init goes to
                            // WritePasswordActivity. For example, visit_id "12", is_init 2 and
                            // name "" opens the nickname screen.
                            if (vo.getVisit_id().equals("0") == false) {
                                if (vo.getIs_init() == 2) {
                                    if (TextUtils.isEmpty(vo.getName())) {
                                        Intent intent = new Intent(activity, WriteNickNameActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("action", "apply");
                                        intent.putExtras(bundle);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    } else {
                                        Intent intent = new Intent(activity, MainActivity.class);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }

                                } else {
                                    Intent intent = new Intent(activity, WritePasswordActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }


                            } else if (vo.getVisit_id().equals("0") && vo.getApply() != null) {

                                // Apply status 0 leads to ApplyCompanyActivity; any other status
                                // leads to AppJoinCompanyTwoActivity.
                                if (vo.getApply().getStatus() == 0) {
                                    BaseActivity.show(activity, ApplyCompanyActivity.class, null);
                                    finish();
                                } else {
                                    BaseActivity.show(activity, AppJoinCompanyTwoActivity.class, null);

                                    finish();
                                }

                            }
                        }
                    } else {
                        ToastUtil2.show(obj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
            }

            @Override
            public boolean fail(String url, String result) {
                return false;
            }
        },String.class);


    }

    /**
     * Sends the user id just saved in UserCenter together with the push id. Only a reply code of
     * "0" sets the uploaded flag; JSON errors are printed and otherwise ignored.
     */
    private void registerPush(String jPushId) {
        OaNetApi.getIns().upLoadJPushRegisterId(String.valueOf(UserCenter.getIns().getUserId()), jPushId, new ResponseCallback<String>() {
            @Override
            public void successful(String url, String result) {

                if (StringUtil2.isBlank(result)) {
                }

                AppLog.e("upLoadJPushRegisterId", result);
                try {
                    JSONObject obj =new JSONObject(result);

                    if (obj.getString("code").equals("0") ) {
                        AppLog.e("upLoadJPushRegisterId", result);
                        UserCenter.getIns().setHasUpLoadJPushId(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String url, String result) {
                return false;
            }
        },String.class);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back finishes this activity and reports the key as handled by returning true. All other keys
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LoginActivity.this.finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


}
