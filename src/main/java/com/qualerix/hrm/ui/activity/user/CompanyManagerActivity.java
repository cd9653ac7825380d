/*
 * Shows the company-management layout under a toolbar with a back image and a title. Only the
 * toolbar is wired here: the left image finishes the screen, and every other toolbar callback
 * returns false without doing anything.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

public class CompanyManagerActivity extends BaseActivity implements
        CommonToolbarListener
{

    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_manager);
        initView();
    }

    private void initView()
    {
        toolBar = getCommonToolBar();
        toolBar.showLeftImageView();
        toolBar.setTitle("公司管理");
        // The back image reaches onLeftImageListener only because this activity is registered as
        // the toolbar listener.
        toolBar.setmListener(this);
    }

    @Override
    public boolean onLeftImageListener()
    {
        CompanyManagerActivity.this.finish();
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
