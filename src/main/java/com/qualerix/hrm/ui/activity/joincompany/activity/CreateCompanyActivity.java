/*
 * Shows a form for a new company's name with the app version underneath, plus a way to mark the
 * name as wrong. Each edit of the name field calls updateState with stateNormal, which clears any
 * error styling. updateState with stateError turns the text red and shows an icon and the given
 * message.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppInfoUtils;

public class CreateCompanyActivity extends BaseActivity implements CommonToolbarListener {
    @Bind(R.id.versionText)
    TextView versionText;
    @Bind(R.id.companyName)
    EditText companyName;
    @Bind(R.id.tipText)
    TextView tipText;
    @Bind(R.id.error_icon)
    ImageView errorIcon;
    @Bind(R.id.res)
    RelativeLayout res;
    /**
     * State codes for updateState; only stateNormal and stateError have a case there.
     */
    private final int stateNormal = 1;
    private final int stateSuccess = 2;
    private final int stateError = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_company);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {

        CommonToolBar bar = getCommonToolBar();
        setCommListener(this);
        bar.showLeftImageView();
        bar.setTitle("创建公司");


        // A failure reading the version only prints the stack trace and leaves versionText as the
        // layout sets it.
        try {
            versionText.setText(AppInfoUtils.getVersion(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        companyName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int befor, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets the error look, so a shown error disappears as soon as the
                // user changes the name. The empty message is ignored by the normal case.
                updateState(stateNormal, "");
            }
        });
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

    @OnClick(R.id.findCompany)
    public void onClick() {
    }

    void updateState(int state, String content) {

        switch (state) {

            // Restores the white background and dark text and hides the icon and tip; content is
            // not used.
            case stateNormal:
                res.setBackgroundResource(R.drawable.shape_create_company_edi_white);
                companyName.setTextColor(getResources().getColor(R.color.pick_condition_text_33333));
                errorIcon.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.INVISIBLE);
                break;
            // The error case leaves the background as it is; it only turns the text red and shows
            // the icon and the given tip.
            case stateError:
                errorIcon.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                companyName.setTextColor(getResources().getColor(R.color.color_ff5b45));
                tipText.setText(content);
                break;
            // stateSuccess and any other value change nothing.
            default:
        }
    }
}
