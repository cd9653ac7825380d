/*
 * Settings screen with one row that opens the account settings and two rows that both open a
 * logout confirmation. Confirming sends a logout request with the current ids and replaces the
 * stored user with a blank one. It then logs out of the chat connection, closes MainActivity if it
 * is open, starts the login screen and closes this screen. The local sign-out runs as soon as
 * requestLogout returns, not inside its callbacks.
 */
package com.qualerix.dianshangbao.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.LoginActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.ConfirmDialog;

import unnamed.AccountApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;

public class SettingActivity extends BaseActivity {
    private LayoutInflater inflater;
    private SettingActivity activity;
    /**
     * Holds the latest confirmation dialog so the confirm handler can cancel it; each call to
     * showLogoutDialog replaces it with a new one.
     */
    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        baseInit();

    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);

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
        setTitleContent("设置");
        setRightTextHide();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        findViewById(R.id.account_set).setOnClickListener(new ClickListener());
        findViewById(R.id.login_out).setOnClickListener(new ClickListener());
        findViewById(R.id.login_deal).setOnClickListener(new ClickListener());

    }


    //自定义点击事件
    class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.account_set:
                    show(activity, AccountSettingActivity.class, null);
                    break;
                // login_deal and login_out both lead to the same logout confirmation.
                case R.id.login_deal:
                    showLogoutDialog();
                    break;
                case R.id.login_out:
                    showLogoutDialog();
                    break;

            }
        }
    }

    private void showLogoutDialog() {
        dialog = new ConfirmDialog(this);
        dialog.setMessage("是否要退出应用！");
        dialog.addCannel();
        dialog.addConfirm(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ids must be read before saveUser below swaps in the blank user,
                        // whose user_id is -1; read afterwards, they would be the blank user's
                        // ids.
                        String visit_id = UserCenter.getIns().getUser().getVisit_id();
                        // Concatenating with an empty string turns the id into the String that
                        // requestLogout takes.
                        String user_id = "" + UserCenter.getIns().getUser()
                                .getUser_id();
                        requestLogout(visit_id, user_id);
                        // The blank UserInfoVo, with an empty im_no and user_id -1, overwrites the
                        // saved user, so the stored session no longer holds the old account.
                        UserInfoVo u = new UserInfoVo();
                        u.setIm_no("");
                        u.setUser_id(-1);
                        UserCenter.getIns().saveUser(u);
                        SmackManager.getInstance().logout();
                        // MainActivity.instance is a static field that is null when no
                        // MainActivity has set it; finishing it keeps it from staying under the
                        // login screen.
                        if (MainActivity.instance != null) {
                            MainActivity.instance.finish();
                        }
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        finish();
                        dialog.cancel();
                    }
                });
        dialog.show();
    }


    /**
     * Shows the waiting dialog and closes it in both callbacks; a successful reply is only logged
     * under the "login_action" tag, and its content is not checked.
     */
    private void requestLogout(String visit_id, String user_id) {
        LoadingDialog.showWaittingDialog(activity);
        AccountApi.getIns().loginOut(visit_id, user_id, new ResponseCallback<String>() {
            @Override
            public void successful(String url, String result) {
                LoadingDialog.closeWaittingDialog();
                AppLog.warn("login_action", result);
            }

            @Override
            public boolean fail(String url, String msg) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }
}
