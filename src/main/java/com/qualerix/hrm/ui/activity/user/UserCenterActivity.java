/*
 * Shows the cached user's nickname, company name and phone, and routes row taps either to the
 * editor in UpdateUserDataActivity or to a logout confirmation. The company-name and user-name
 * rows launch the same editor with update_target 1 or 2, and that activity uses the value to pick
 * the field. Taste-login sessions get a toast instead. refreshUser rereads DataManager's User on
 * create, restart and resume, so names saved by the editor appear on return, and a missing user
 * sends the app to login.
 */
package com.qualerix.hrm.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.activity.login.LoginByPhoneActivity;
import com.qualerix.hrm.ui.widget.CircleImageView;
import com.qualerix.hrm.ui.widget.dialog.ConfirmDialog;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import unnamed.LoginManager;
import unnamed.StringUtil3;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {
    private TextView nameText;
    private TextView shopNameText;
    private TextView phoneText;
    private Button loginOutButton;
    private CircleImageView faceImage;
    private RelativeLayout faceLayout;
    private RelativeLayout shopNameLayout;
    private RelativeLayout userNameLayout;
    private RelativeLayout mobilePhoneLayout;
    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_user_center);
        initViews();

        refreshUser();
    }

    /**
     * Reads the User again on each call instead of keeping a copy, because the editor saves its
     * changes through DataManager rather than returning them.
     */
    private void refreshUser() {
        User user = DataManager.getInstance(this).getUser();

        if (user != null) {
            nameText.setText(user.getNick());
            shopNameText.setText(user.getCompany_name());

            phoneText.setText(StringUtil3.textIsNull(user.getPhone(), "未设置手机号"));

        } else {
            LoginManager.getInstance().returnToLogin(this);
        }

    }

    @Override
    protected void onResume() {
        refreshUser();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // A restart is always followed by onResume, so the user is read twice when coming back to
        // this screen. Both reads show the same data.
        refreshUser();
        super.onRestart();
    }

    private void initViews() {
        initCommonToolBar();

        toolBar = getCommonToolBar();

        toolBar.showLeftImageView();
        toolBar.setTitle("账号信息");
        toolBar.showLeftImageView();
        toolBar.setmListener(this);

        nameText = (TextView) findViewById(R.id.user_center_user_name);
        shopNameText = (TextView) findViewById(R.id.user_center_shop_name);
        phoneText = (TextView) findViewById(R.id.user_center_mobile_phone);
        faceLayout = (RelativeLayout) findViewById(R.id.user_center_face_layout);
        shopNameLayout = (RelativeLayout) findViewById(R.id.user_center_shop_name_layout);
        userNameLayout = (RelativeLayout) findViewById(R.id.user_center_user_name_layout);
        mobilePhoneLayout = (RelativeLayout) findViewById(R.id.user_center_mobile_phone_layout);
        faceImage = (CircleImageView) findViewById(R.id.user_center_face);
        loginOutButton = (Button) findViewById(R.id.user_center_login_out_btn);
        // The face and phone rows are made clickable but have no case in onClick, so their taps
        // fall to default and do nothing.
        loginOutButton.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
        shopNameLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        mobilePhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.user_center_shop_name_layout:
            	// The taste-login check is made on each tap, so a change of login mode takes
            	// effect without reopening this screen.
            	if(this.isTasteAccount()	==	false){
            		intent.setClass(this, UpdateUserDataActivity.class);
                    // 1 selects the company-name field in UpdateUserDataActivity. The user-name
                    // row passes 2, which that activity treats like any other value that is not 1.
                    bundle.putInt("update_target", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
            	}else{
            		Toast.makeText(this, "体验账号不能修改账账号信息！", Toast.LENGTH_SHORT).show();
            	}
                break;
            case R.id.user_center_user_name_layout:
            	if(this.isTasteAccount()	==	false){
            		intent.setClass(this, UpdateUserDataActivity.class);
            		bundle.putInt("update_target", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
            	}else{
            		Toast.makeText(this, "体验账号不能修改账账号信息！", Toast.LENGTH_SHORT).show();
            	}
                break;
            case R.id.user_center_login_out_btn:

                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void confirmListener() {

                        dialog.dismiss();
                    }

                    @Override
                    public void cancelListener() {
                        // The logout runs from the dialog's cancel callback, while the confirm
                        // callback only dismisses.
                        logoutToPhoneLogin();
                        dialog.dismiss();
                    }
                });

                dialog.show("确定退出", "退出后将清除缓存，所有数据将会被清除", "确定退出", "再看看");
                break;

            default:
                break;
        }
    }
    
    /**
     * Reads isTasteLogin from DataManager's system-setting manager each time it is called. Both
     * edit rows use it.
     */
    private boolean isTasteAccount(){
        return DataManager.getInstance(this).getSystemSettingManager().isTasteLogin();
}

    private void logoutToPhoneLogin() {

        // The stored session is cleared before the other screens are finished and
        // LoginByPhoneActivity is started. No extras are passed to the login screen.
        DataManager.getInstance(this).logout();
        // 结束公成activity，再去登录
        app.finishActivity();
        Intent intent = new Intent();
        intent.setClass(this, LoginByPhoneActivity.class);
        startActivity(intent);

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
