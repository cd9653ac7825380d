/*
 * Takes the new phone number for the change flow. Blank input, or input that
 * PhoneValidator.isMobileNum rejects, only produces a toast. A valid number is trimmed and passed
 * as the "phone" extra to ChangeMobileThreeActivity, which requests the SMS code for it. The
 * toolbar's left text returns to the password step by finishing.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;
import android.widget.EditText;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.PhoneValidator;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;

public class ChangeMobileTwoActivity extends BaseActivity implements
        CommonToolbarListener
{

    private CommonToolBar toolBar;
    private EditText newMobileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_mobile_two);
        initView();
    }

    private void initView()
    {
        toolBar = getCommonToolBar();
        toolBar.setTitle("更换手机号");
        toolBar.showLeftTextView();
        toolBar.showRightTextView();
        toolBar.setLeftTitle("上一步");
        toolBar.setrightTitle("下一步");
        toolBar.setmListener(this);
        newMobileEdit = (EditText) findViewById(R.id.newmobile);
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
        ChangeMobileTwoActivity.this.finish();
        return false;
    }

    @Override
    public boolean onRightTextListener()
    {
        // 检测新的手机号码是否合法
        if (StringUtil3.isBlank(newMobileEdit.getText().toString()))
        {
            ToastUtil2.show("请输入新的手机号码");
        }
        else if (!PhoneValidator.isMobileNum(newMobileEdit.getText().toString()))
        {
            ToastUtil2.show("请输入正确的手机号码");
        }
        else
        {
            Bundle bundle = new Bundle();
            // The key "phone" must match the one ChangeMobileThreeActivity reads from its extras;
            // a mismatch leaves its phone field empty.
            bundle.putString("phone", newMobileEdit.getText().toString().trim());
            startNewActivity(this, ChangeMobileThreeActivity.class, bundle,
                    false);
        }
        return false;
    }

}
