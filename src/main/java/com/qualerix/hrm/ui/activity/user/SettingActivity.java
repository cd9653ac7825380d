/*
 * Settings screen for users without admin rights, with entries for the account, message notices,
 * about us, a version check and logout. On creation an UpdateManager looks for a new version, and
 * the badge is shown only when it reports an update. The version row checks, in order, whether an
 * update exists, whether a download is already marked in progress, and whether storage permission
 * is granted; only then does UpdateManager show its update tip. A home-data response stores the
 * returned token and goes through the same permission step. Logout runs only after the user
 * answers a ConfirmDialog.
 */
package com.qualerix.hrm.ui.activity.user;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.BaseResultModel;
import com.qualerix.hrm.core.model.HomeDataModel;
import com.qualerix.hrm.ui.activity.NewAboutUsActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.dialog.ConfirmDialog;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.hrm.ui.widget.view.BadgeView;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.LoginManager;
import com.android.volley.VolleyError;
import unnamed.StringUtil;
import unnamed.ToastUtil2;
import unnamed.UpdateManager;

/**
 * 设置页面 没有后台权限
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener, HttpCallback {

    private RelativeLayout accountManagerLayout;
    private BadgeView      newVersionBadge;
    private RelativeLayout messageNoticeLayout;
    private Button         loginOutButton;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout checkVersionLayout;
    private TextView       newVersionTip;

    private CommonToolBar toolBar;

    private HomeDataModel homeData;
    /**
     * isRequestWhenHasPermiss is only initialised here; hasPermissSuccess records the last result
     * of the storage-permission request.
     */
    private boolean       isRequestWhenHasPermiss = false;
    private boolean       hasPermissSuccess       = false;
    /**
     * Created in checkUpdate during onCreate. onClick and the permission callback dereference it,
     * so checkUpdate must run before either can fire.
     */
    private UpdateManager updateManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_not_admin);
        initViews();
        // The isAuto argument is not read by checkUpdate.
        checkUpdate(true);
    }

    private void initViews() {
        toolBar = getToolBar();
        toolBar.setTitle("设置");
        toolBar.setmListener(this);
        toolBar.showLeftImageView();

        accountManagerLayout = (RelativeLayout) findViewById(R.id.more_setting_accout_manager_layout);
        messageNoticeLayout = (RelativeLayout) findViewById(R.id.more_setting_message_notice_layout);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.about_our_re_layout);
        checkVersionLayout = (RelativeLayout) findViewById(R.id.check_new_version_re);
        newVersionBadge = (BadgeView) findViewById(R.id.check_new_version_tip);
        loginOutButton = (Button) findViewById(R.id.more_setting_login_out_btn);
        newVersionTip = (TextView)findViewById(R.id.check_new_version_tip_normal);
        // Both version hints start hidden, and only the badge is ever shown again, by the update
        // callback.
        newVersionTip.setVisibility(View.GONE);
        newVersionBadge.setVisibility(View.GONE);
        aboutUsLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        accountManagerLayout.setOnClickListener(this);
        messageNoticeLayout.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
    }

    private void checkUpdate(boolean isAuto){
         updateManager = new UpdateManager(this);
        updateManager.updateSystem(new UpdateManager.UpdateCallback() {
            @Override
            public void requestSuccess(boolean hasUpdate) {
                newVersionBadge.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
            }

            @Override
            public void requestFail() {

            }
        });
    }

    @Override
    public void onHttpResponse(int requestCode, Object response) {
        switch (requestCode) {
            case 10:
                try {
                    BaseResultModel<HomeDataModel> result = JsonUtil.parseJsonHomeContent(response.toString());
                    // State 121 sends the user back to login. State 200 with data saves the token
                    // and asks for storage permission. State 200 without data shows a tip based on
                    // the state. Any other state toasts the server message. Parse errors are
                    // printed and ignored.
                    if (result.getState() == 121) {
                        LoginManager.getInstance().returnToLogin(SettingActivity.this);
                    } else if (result.getState() == 200) {
                        if (result.getData() != null) {
                            homeData = result.getData();
                            DataManager.getInstance(SettingActivity.this).getUserManager().setUserToken(homeData.getToken());
                            requestStoragePermission();
                        } else {
                            showCommonTipByRequestState(result.getState(), result.getMessage());
                        }
                    } else {
                        ToastUtil2.show(result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void requestStoragePermission(){
        setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                hasPermissSuccess = true;
                // The update tip is shown only after both storage permissions are granted.
                updateManager.showUpdateTip();
            }

            @Override
            public void permissionDenied() {
                hasPermissSuccess = false;
                // When permission is denied, a tip explains that storage access is needed.
                showNoPermissionTip("缺少权限","该功能需要手机存储相关的权限，使用该功能请重新授权",true,"");
            }
        });
    }

    @Override
    public void onHttpResponseFail(int requestCode, VolleyError error) {
        Toast.makeText(SettingActivity.this, getResources().getString(R.string.http_error_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_setting_accout_manager_layout:
                startNewActivity(SettingActivity.this, UserAccoutSettingActivity.class);
                overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case R.id.more_setting_message_notice_layout:
                startNewActivity(SettingActivity.this, NoticeSettingActivity.class);
                overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;

            case R.id.about_our_re_layout:
                startNewActivity(SettingActivity.this, NewAboutUsActivity.class);
                overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case R.id.check_new_version_re:
                // Each check ends the case with break, so a later step runs only when every
                // earlier check passed.
                if(!updateManager.checkIsUpdate()){
                    ToastUtil2.show("已经是最新的版本！");
                    break;
                }
                // The preference flag defaults to false; when it is true a download is treated as
                // already running and no second one is started.
                boolean isDownloading = StringUtil.getPreferenceBoolean(BaseApplication.getContext(),
                        "ecbao_version_key",false);
                if(isDownloading){
                    ToastUtil2.show("正在下载中！");
                    break;
                }
                requestStoragePermission();
                break;
            case R.id.more_setting_login_out_btn:
                // The dialog is final so the anonymous listener can dismiss it.
                final ConfirmDialog confirmDialog = new ConfirmDialog(SettingActivity.this);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void confirmListener() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void cancelListener() {
                        // loginOut runs from cancelListener, before the dialog is dismissed;
                        // confirmListener only dismisses.
                        loginOut();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show("确定退出","退出后将清除缓存，所有数据将会被清除","确定退出","再看看");
                break;
        }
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
}
