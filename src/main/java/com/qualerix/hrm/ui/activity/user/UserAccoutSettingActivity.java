/*
 * Shows the account-management screen with the cached user's phone number masked, plus a row that
 * opens UpdatePassActivity unless the session is a taste login. The phone text is refreshed in
 * onResume, so returning from another screen rereads DataManager's User. A missing user sends the
 * app back to login. A static instance field exposes the live activity to other code and is
 * cleared only by the activity that set it.
 */
package com.qualerix.hrm.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.chat.model.InterruptConfigModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.dialog.ConfirmDialog;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import unnamed.LoginManager;
import unnamed.StringUtil3;

public class UserAccoutSettingActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {
    public static UserAccoutSettingActivity instance;
    private TextView phoneText;
    private RelativeLayout passwordLayout;
    private RelativeLayout mobilePhoneLayout;
    private CommonToolBar toolBar;
    private InterruptConfigModel interruptConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        instance=this;
        initViews();
    }

    private void showPhoneNumber() {
        User user = DataManager.getInstance(this).getUser();

        if (user != null) {
            String phone = user.getPhone();
            try {
                // Keeps characters 0-3 and 8-10 and replaces 4-7, so "12345678901" becomes
                // "1234****901". A number shorter than 11 characters, or a null phone, throws
                // inside the try. The exception is logged and phone keeps its unmasked value for
                // the display step.
                phone = phone.substring(0, 4) + "****" + phone.substring(8, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }

            phoneText.setText(StringUtil3.textIsNull(phone, "未设置手机号"));
        } else {
            LoginManager.getInstance().returnToLogin(this);
        }

    }

    @Override
    protected void onResume() {
        // Refreshing here rather than in onCreate picks up a phone number that changed while this
        // screen was in the background.
        showPhoneNumber();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this activity, so a newer instance that has already
        // replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        initCommonToolBar();

        toolBar = getCommonToolBar();

        toolBar.showLeftImageView();
        toolBar.setTitle("账号管理");
        toolBar.showLeftImageView();
        toolBar.setmListener(this);

        phoneText = (TextView) findViewById(R.id.user_center_mobile_phone);
        passwordLayout = (RelativeLayout) findViewById(R.id.user_center_password_layout);
        mobilePhoneLayout = (RelativeLayout) findViewById(R.id.user_center_mobile_phone_layout);

        // Only these two rows get this activity as their click listener. The phone row has no case
        // in onClick and falls to default.
        passwordLayout.setOnClickListener(this);
        mobilePhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {

            case R.id.user_center_password_layout:
            	// Taste-login accounts get a toast instead of the password screen.
            	if(this.isTasteAccount()	==	false){
            		 intent.setClass(this, UpdatePassActivity.class);
                     startActivity(intent);
                     overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
            	}else{
            		Toast.makeText(this, "体验账号不能修改账账号信息！",Toast.LENGTH_SHORT).show();
            	}
                break;
            case R.id.user_center_login_out_btn:

                final ConfirmDialog dialog = new ConfirmDialog(this);
                // The dialog's cancel callback runs loginOut before dismissing, while the confirm
                // callback only dismisses.
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void confirmListener() {

                        dialog.dismiss();
                    }

                    @Override
                    public void cancelListener() {
                        loginOut();
                        dialog.dismiss();
                    }
                });

                dialog.show("确定退出", "退出后将清除缓存，所有数据将会被清除", "确定退出", "再看看");
                break;

            default:
                break;
        }
    }
    
    private boolean isTasteAccount(){
        return DataManager.getInstance(this).getSystemSettingManager().isTasteLogin();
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
