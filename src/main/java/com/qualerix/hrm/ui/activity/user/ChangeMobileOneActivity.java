/*
 * Password gate for the phone change. The user types the login password, and it must equal the
 * password held by DataManager's accounts manager before ChangeMobileTwoActivity opens to take the
 * new number. The toolbar's right text ("next") runs onRightTextListener. That method handles a
 * missing stored password and empty input, then calls judgePassWord for the comparison. The left
 * text cancels by finishing.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.LoginManager;
import unnamed.StringUtil3;

public class ChangeMobileOneActivity extends BaseActivity implements
        CommonToolbarListener
{

    private CommonToolBar toolBar;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_mobile_one);
        initView();
    }

    private void initView()
    {
        toolBar = getCommonToolBar();
        toolBar.setTitle("更换手机号");
        toolBar.showLeftTextView();
        toolBar.showRightTextView();
        toolBar.setLeftTitle("取消");
        toolBar.setrightTitle("下一步");
        toolBar.setmListener(this);
        passwordEdit = (EditText) findViewById(R.id.password);
    }

    @Override
    public boolean onLeftImageListener()
    {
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
        ChangeMobileOneActivity.this.finish();
        return false;
    }

    @Override
    public boolean onRightTextListener()
    {
        // With no stored password there is nothing to compare against, so the user is sent to
        // login before the typed text is looked at.
        if (StringUtil3.isBlank(DataManager.getInstance(this)
                .getAcountsManager().getPassword()))
        {
            // 先回到登录界面去登录
            LoginManager.getInstance().returnToLogin(ChangeMobileOneActivity.this);
            return false;
        }
        // This check uses the raw text with isBlank, so whitespace-only input is rejected here
        // rather than reaching judgePassWord.
        if (StringUtil3.isBlank(passwordEdit.getText().toString()))
        {
            // 密码不能为空
            Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 进行密码判定
            judgePassWord();
        }
        return false;
    }

    /**
     * 进行密码判定 将输入的密码与缓存的密码进行比对
     */
    public void judgePassWord()
    {
        // The password is read again from the accounts manager at comparison time rather than
        // cached in a field.
        String pwd = DataManager.getInstance(this).getAcountsManager()
                .getPassword();
        // Only the typed text is trimmed, and the stored value is compared as it is. For example,
        // input " abc " matches a stored "abc", but would not match a stored " abc".
        if (passwordEdit.getText().toString().trim().equals(pwd))
        {
            // 密码正确
            startNewActivity(this, ChangeMobileTwoActivity.class);
        }
        else
        {
            // A wrong password only shows a toast; the field keeps its text and the user stays on
            // this step.
            Toast.makeText(this, "输入密码错误", Toast.LENGTH_SHORT).show();
        }
    }

}
