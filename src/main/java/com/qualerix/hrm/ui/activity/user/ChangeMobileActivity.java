/*
 * Shows the phone number currently bound to the logged-in user, taken from DataManager's cached
 * User, and starts the change-phone flow. Tapping the login_deal row opens
 * ChangeMobileOneActivity, which checks the password; the new-number and SMS-code screens follow
 * it. The toolbar's left image closes this screen, and the other toolbar callbacks do nothing.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;

public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener,
        CommonToolbarListener
{

    private CommonToolBar toolBar;
    private TextView bindMobileText;
    private LinearLayout loginDealLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_mobile);
        initView();
    }

    private void initView()
    {
        bindMobileText = (TextView) findViewById(R.id.bind_mobile);
        toolBar = getCommonToolBar();
        toolBar.setTitle("绑定手机号");
        toolBar.showLeftImageView();
        toolBar.setmListener(this);
        // The number is read once, when the view is built, and is not refreshed on resume. A
        // number bound later in the flow therefore appears only when this screen is created again.
        bindMobileText.setText("当前绑定的手机号："+DataManager.getInstance(this).getUser().getPhone());
        loginDealLayout = (LinearLayout) findViewById(R.id.login_deal);
        loginDealLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the login_deal row registers this listener, so it is the only id this switch
            // handles.
            case R.id.login_deal:
                startNewActivity(this,ChangeMobileOneActivity.class);
                break;
        }
    }

    @Override
    public boolean onLeftImageListener()
    {
        ChangeMobileActivity.this.finish();
        // Every toolbar callback in this class returns false, including this one, which finishes
        // the screen first.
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
