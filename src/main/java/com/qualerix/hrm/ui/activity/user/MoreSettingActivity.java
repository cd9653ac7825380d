/*
 * Settings screen. It opens account management, notice settings, suggestions, about and
 * version-notes pages, logs out through a confirm dialog, and shows whether an app update exists.
 * On create, UpdateManager.updateSystem picks between the update badge and the normal tip. The
 * version row later asks updateManager again, checks whether a download is already running, and
 * requests storage permissions before showing the update prompt. A separate path, onHttpResponse
 * for request code 10, parses home data and refreshes the user token. Once storage permission is
 * granted, that path runs APPUpdatePresenter, which toggles the same badge and tip. The static
 * instance field is set to the most recently created activity.
 */
package com.qualerix.hrm.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.BaseResultModel;
import com.qualerix.hrm.core.model.HomeDataModel;
import com.qualerix.hrm.ui.activity.NewAboutUsActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.fragment.presenter.APPUpdateCallBack;
import com.qualerix.hrm.ui.fragment.presenter.APPUpdatePresenter;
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

public class MoreSettingActivity extends BaseActivity implements View.OnClickListener,CommonToolbarListener,HttpCallback
{

    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static MoreSettingActivity instance = null;
    private CommonToolBar toolBar;
    private BadgeView updateBadge;
    private TextView normalUpdateTip;
    //是否有更新
	private boolean hasNewVersion = false;
	/**
	 * Filled only by a state-200 response with data in onHttpResponse, then handed to
	 * APPUpdatePresenter, so checkAppUpdate relies on that response having arrived.
	 */
	private HomeDataModel homeData;
	// 版本检查更新逻辑类
	private APPUpdatePresenter updatePresenter;
	// 是否已获得手机文件读写权限
	private boolean hasStoragePermission = false;
	/**
	 * Created in onCreate, before any click can arrive, which the version-row case in onClick
	 * relies on.
	 */
	private UpdateManager updateManager;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_setting);
        instance = this;
        initView();
        // As SettingActivity does: the check drives the badge, the version row then offers the update.
        updateManager = new UpdateManager(this);
        // requestSuccess shows exactly one of the badge and the normal tip. requestFail leaves
        // both hidden, as initView set them.
        updateManager.updateSystem(new UpdateManager.UpdateCallback() {
            @Override
            public void requestSuccess(boolean update) {
                hasNewVersion = update;
                updateBadge.setVisibility(update ? View.VISIBLE : View.GONE);
                normalUpdateTip.setVisibility(update ? View.GONE : View.VISIBLE);
            }

            @Override
            public void requestFail() {
            }
        });
    }

    private void initView()
    {
        toolBar = getCommonToolBar();
        toolBar.showLeftImageView();
        toolBar.setTitle("设置");
        toolBar.setmListener(this);
        findViewById(R.id.more_setting_accout_manager_layout).setOnClickListener(this);
        findViewById(R.id.more_setting_gesture_layout).setOnClickListener(this);
        findViewById(R.id.more_setting_suggestion_layout).setOnClickListener(this);
        findViewById(R.id.more_setting_about_us_layout).setOnClickListener(this);
        findViewById(R.id.more_setting_version_description_layout).setOnClickListener(this);
        findViewById(R.id.more_setting_notice_layout).setOnClickListener(this);
        findViewById(R.id.setting_login_out_btn).setOnClickListener(this);
        findViewById(R.id.check_new_version_re).setOnClickListener(this);
        updateBadge = (BadgeView) findViewById(R.id.check_new_version_tip);
        // Both update indicators start hidden until a check result chooses one.
        updateBadge.setVisibility(View.GONE);
        normalUpdateTip = (TextView) findViewById(R.id.check_new_version_tip_normal);
        normalUpdateTip.setVisibility(View.GONE);
        // For non-admin users the gesture row is hidden, and the suggestion, about and version
        // rows and their divider lines are forced visible. Admin users keep the layout's defaults.
        if(!DataManager.getInstance(this).getUser().isAdmin())
        {
            findViewById(R.id.more_setting_gesture_layout).setVisibility(View.GONE);
            findViewById(R.id.more_setting_suggestion_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.more_setting_about_us_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.more_setting_version_description_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.more_setting_accout_manager_line).setVisibility(View.VISIBLE);
            findViewById(R.id.more_setting_suggestion_line).setVisibility(View.VISIBLE);
            findViewById(R.id.more_setting_about_us_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpResponse(int requestCode,Object responseData){
    	// Only request code 10 is handled; responses for any other code are ignored.
    	if(requestCode == 10){
			try {
				BaseResultModel<HomeDataModel> dataModel = JsonUtil.parseJsonHomeContent(responseData.toString());
				// State 121 forces a return to login. State 200 with data stores it, saves its
				// token and starts the permission check. State 200 without data goes to
				// showCommonTipByRequestState, and any other state shows the server message as a
				// toast.
				if(dataModel.getState() == 121){
					//强制返回登录界面
					LoginManager.getInstance().returnToLogin(MoreSettingActivity.this);
				}else if(dataModel.getState() == 200){
					if(dataModel.getData() != null){
						//获取最新的版本号信息
						this.homeData = dataModel.getData();
						// 从服务器获得最新token
	                    DataManager.getInstance(MoreSettingActivity.this).getUserManager().setUserToken(homeData.getToken());
	                    //获取到版本信息后才能获取权限以及检测版本
	                    checkStoragePermission();
					}else{
						showCommonTipByRequestState(dataModel.getState(), dataModel.getMessage());
					}
				}else{
					ToastUtil2.show(dataModel.getMessage());
				}
			} catch (Exception e) {
				// Any exception here, including one from a null responseData, is only printed,
				// leaving the UI unchanged.
				e.printStackTrace();
			}
		}
    }
    
    private void checkStoragePermission(){
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions are requested together. The update check starts only once they
        // are granted; a denial records false and shows the permission tip instead.
        setPermissions(permissions, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // 权限通过
                MoreSettingActivity.this.hasStoragePermission = true;
                //开始检测应用升级
                checkAppUpdate();
            }

            @Override
            public void permissionDenied() {
                // 权限不通过
            	MoreSettingActivity.this.hasStoragePermission = false;
            	showNoPermissionTip("缺少权限", "该功能需要手机存储相关的权限，使用该功能请重新授权", true, "");
            }
        });
    }
    
    private void checkAppUpdate(){
    	// The presenter gets the bottom layout view, the homeData from the last response and
    	// false. setCallBack runs before check so that the result is delivered to the handler
    	// below.
    	updatePresenter = new APPUpdatePresenter(this,this,findViewById(R.id.setting_bottom_layout),homeData,false);
    	updatePresenter.setCallBack(new APPUpdateCallBack() {
			
			@Override
			public void isHasNewVersion(boolean hasNew) {
				//hasNew为true，说明有新的版本可用，false表示为最新的版本
				if(hasNew)
				{
                    updateBadge.setVisibility(View.VISIBLE);
                    normalUpdateTip.setVisibility(View.GONE);
					hasNewVersion = true;
				}
				else
				{
                    updateBadge.setVisibility(View.GONE);
					hasNewVersion = false;
                    normalUpdateTip.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void doUpdate() {
			}
		});
    	updatePresenter.check();
    }

    @Override
    public void onHttpResponseFail(int requestCode,VolleyError error){
    	// Any failed request, whatever its code, shows the same generic HTTP error toast.
    	Toast.makeText(this, getResources().getString(R.string.http_error_text), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        DataManager.getInstance(MoreSettingActivity.this).getUser();
        switch (v.getId())
        {
        // Each navigation case pairs starting the page with the same slide-in-from-right and
        // push-out animation.
        case R.id.more_setting_accout_manager_layout:
        		startNewActivity(MoreSettingActivity.this, UserAccoutSettingActivity.class);
                overridePendingTransition(R.anim.tarnslate_int_from_right,
                        R.anim.push_out);
        	break;
            case R.id.more_setting_about_us_layout:
                intent.setClass(this, NewAboutUsActivity.class);
                this.startActivity(intent);
                overridePendingTransition(R.anim.tarnslate_int_from_right,
                        R.anim.push_out);
                break;
            case R.id.more_setting_suggestion_layout:
                intent.setClass(this, SuggestionActivity.class);
                this.startActivity(intent);
                overridePendingTransition(R.anim.tarnslate_int_from_right,
                        R.anim.push_out);
                break;
            case R.id.more_setting_notice_layout:
                startNewActivity(MoreSettingActivity.this, NoticeSettingActivity.class);
                overridePendingTransition(R.anim.tarnslate_int_from_right,
                        R.anim.push_out);
                break;
            case R.id.more_setting_version_description_layout:
                bundle.putString("url",
                        "file:///android_asset/images/app_instr.html");
                bundle.putString("title", "版本说明");
                intent.putExtras(bundle);
                intent.setClass(this, VersionExplainActivity.class);
                this.startActivity(intent);
                overridePendingTransition(R.anim.tarnslate_int_from_right,
                        R.anim.push_out);
                break;
            case R.id.setting_login_out_btn:
                // loginOut runs from cancelListener, and the dialog is dismissed after it.
                // confirmListener only dismisses the dialog.
                final ConfirmDialog dialog = new ConfirmDialog(MoreSettingActivity.this);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
                {

                    @Override
                    public void confirmListener()
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelListener()
                    {
                        // 执行退出操作
                    	loginOut();
                        dialog.dismiss();
                    }
                });
                dialog.show("确定退出", "退出后将清除缓存，所有数据将会被清除", "确定退出", "再看看");
                break;
            case R.id.check_new_version_re:
                // A three-way choice. If updateManager reports no update, an "already latest"
                // toast is shown. If the "ecbao_version_key" preference is true (default false), a
                // download is treated as under way and only a toast is shown. Otherwise storage
                // permissions are requested, and once they are granted updateManager.showUpdateTip
                // offers the update.
                if (!updateManager.checkIsUpdate()) {
                    ToastUtil2.show("已经是最新的版本！");
                } else if (StringUtil.getPreferenceBoolean(BaseApplication.getContext(), "ecbao_version_key", false)) {
                    ToastUtil2.show("正在下载中！");
                } else {
                    setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            updateManager.showUpdateTip();
                        }

                        @Override
                        public void permissionDenied() {
                            // A denial only shows the permission tip; the version row can be
                            // tapped again to retry.
                            showNoPermissionTip("缺少权限", "该功能需要手机存储相关的权限，使用该功能请重新授权", true, "");
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean onLeftImageListener()
    {
        // The back image finishes the screen; the other toolbar callbacks only return false.
        MoreSettingActivity.this.finish();
        return false;
    }

    @Override
    public boolean onRightImageListener()
    {
        return false;
    }

    @Override
    public boolean onLeftTextListener()
    {
        return false;
    }

    @Override
    public boolean onRightTextListener()
    {
        return false;
    }

}
