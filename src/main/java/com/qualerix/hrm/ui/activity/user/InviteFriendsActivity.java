/*
 * Shows the invite-friends layout with a toolbar whose left image closes the screen and whose
 * right text, titled for sharing, opens ShareUtil's share flow. The two remaining toolbar
 * callbacks do nothing.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.ShareUtil;

public class InviteFriendsActivity extends BaseActivity implements
        CommonToolbarListener
{

    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_friend);
        initView();
    }

    private void initView()
    {
        toolBar = getCommonToolBar();
        toolBar.showLeftImageView();
        toolBar.setTitle("推荐好友");
        toolBar.setmListener(this);
        // The right title is the only toolbar text set here; the left side uses the image shown
        // above.
        toolBar.setrightTitle("分享");
    }

    @Override
    public boolean onLeftImageListener()
    {
        InviteFriendsActivity.this.finish();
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
        // Each tap passes this activity, null and false to ShareUtil.showShare unchanged; no state
        // is kept between taps.
        ShareUtil.showShare(this, null, false);
        return false;
    }
}
