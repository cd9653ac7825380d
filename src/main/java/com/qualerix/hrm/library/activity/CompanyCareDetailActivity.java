/*
 * Loads one care entry for the stored user and renders it. initView builds the views. When both a
 * user and an id exist, it starts the presenter request with today's date; otherwise it goes
 * straight to the empty state by calling the callback with null. getCompanyCareDetail is the
 * single place that chooses between the empty tip and the filled views, whether it is reached from
 * the presenter or directly.
 */
package com.qualerix.hrm.library.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.ICompanyCareView;
import com.qualerix.hrm.library.bean.CompanyCareBean;
import com.qualerix.hrm.library.bean.CompanyCareDetailBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.bumptech.glide.Glide;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.Date;

import unnamed.DateFormatUtils;
import unnamed.LoadingDialogHelper;
import unnamed.ScreenUtil;

/**
 * Shows one company care entry, or the festival blessing the server sends in its place: picture,
 * title, text and send time, with the server's message below. It is opened with the entry id in
 * the "id" extra.
 */
public class CompanyCareDetailActivity extends BaseActivity implements ICompanyCareView, ToolbarListener {

    private ImageView care_img;
    private TextView care_title;
    private TextView care_content;
    private TextView care_time;
    private TextView care_message;
    private View no_data_tip;

    private HeartCarePresenter heartCarePresenter;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, or its findViewById calls would find no
        // views.
        setContentView(R.layout.activity_company_care_detail);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars bar = getCommonToolBar();
        bar.setmListener(this);
        bar.setTitle("公司关怀");
        bar.showLeftImageView();
    }

    private void initView() {
        care_img = (ImageView) findViewById(R.id.care_img);
        care_title = (TextView) findViewById(R.id.care_title);
        care_content = (TextView) findViewById(R.id.care_content);
        care_time = (TextView) findViewById(R.id.care_time);
        care_message = (TextView) findViewById(R.id.care_message);
        no_data_tip = findViewById(R.id.no_data_tip);
        // Same picture proportion as the list cards.
        care_img.getLayoutParams().height = ScreenUtil.getDisplaywidthPixels() * 383 / 688;

        // A missing extras bundle and a missing key both leave id null, which the check below
        // treats like an empty id.
        String id = getIntent().getExtras() != null ? getIntent().getExtras().getString("id") : null;
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        heartCarePresenter = new HeartCarePresenter(this);
        // Without a user or an id, no request is made and no waiting dialog is shown; the null
        // call below renders the empty state directly.
        if (user != null && !TextUtils.isEmpty(id)) {
            LoadingDialogHelper.showWaittingDialog(this);
            heartCarePresenter.getCompanyCareDetail(user.getVisit_id(), user.getUser_id(), id,
                    DateFormatUtils.dateFormatYYYYmmdd(new Date()));
        } else {
            getCompanyCareDetail(null);
        }
    }

    @Override
    public void getCompanyCareDetail(CompanyCareBean bean) {
        CompanyCareDetailBean detail = null;
        // The care info wins when both are present; the blessing is used only when the care info
        // is null.
        if (bean != null) {
            detail = bean.getCompanyCareInfo() != null ? bean.getCompanyCareInfo() : bean.getCompanyBlessings();
        }
        if (detail == null) {
            no_data_tip.setVisibility(View.VISIBLE);
            // The server's message is shown even in the empty state, and is set to an empty string
            // when the bean or its message is null.
            care_message.setText(bean != null && bean.getMessage() != null ? bean.getMessage() : "");
            return;
        }
        no_data_tip.setVisibility(View.GONE);
        // With no url the image view is hidden, so its screen-width-based height does not leave a
        // blank gap above the title.
        if (!TextUtils.isEmpty(detail.getUrl())) {
            care_img.setVisibility(View.VISIBLE);
            Glide.with(this).load(detail.getUrl()).into(care_img);
        } else {
            care_img.setVisibility(View.GONE);
        }
        care_title.setText(detail.getTitle());
        care_content.setText(detail.getContent());
        care_time.setText(detail.getCreateTime());
        // bean cannot be null here, since detail is only non-null when bean was.
        care_message.setText(bean.getMessage() != null ? bean.getMessage() : "");
    }

    @Override
    public boolean onLeftImageListener() {
        // The toolbar's back arrow closes the screen; the other three toolbar callbacks do
        // nothing.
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
