/*
 * Builds the work report entry screen: onCreate sets the layout and then calls baseInit, which
 * stores the activity reference, sets up the shared title bar and registers this activity as click
 * listener on the four rows. onClick maps the clicked row's id to a target: the three writing rows
 * go through writeReport with a type code, and the list row opens WorkreportActivity with no
 * extras.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

/**
 * 工作汇报管理
 * <p>
 * Entry screen of the work reports: write a daily report, a weekly or a monthly plan (the
 * writing screen gets "ribao" 1, 2 or 3) or open the report lists.
 */
public class dailyManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so onClick can pass the activity to show(); it is only assigned in baseInit, so it
     * stays null until onCreate has run.
     */
    private dailyManageActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_manage);
        // Must come after setContentView, because initViews finds the rows with findViewById and
        // would get null views, then fail on setOnClickListener, if the layout were not set yet.
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("工作汇报");
    }

    private void initViews() {
        RelativeLayout dailyLayout = (RelativeLayout) findViewById(R.id.daily_manage_write_daily);
        RelativeLayout weeklyLayout = (RelativeLayout) findViewById(R.id.daily_manage_write_weekly);
        RelativeLayout monthlyLayout = (RelativeLayout) findViewById(R.id.daily_manage_write_monthly);
        RelativeLayout reportLayout = (RelativeLayout) findViewById(R.id.daily_manage_report_list);
        dailyLayout.setOnClickListener(this);
        weeklyLayout.setOnClickListener(this);
        monthlyLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four rows registered in initViews send clicks here; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.daily_manage_write_daily:
                writeReport(1);
                break;
            case R.id.daily_manage_write_weekly:
                writeReport(2);
                break;
            case R.id.daily_manage_write_monthly:
                writeReport(3);
                break;
            case R.id.daily_manage_report_list:
                show(activity, WorkreportActivity.class, null);
                break;
        }
    }

    /**
     * @param reportType 1 日报, 2 周计划, 3 月计划
     */
    private void writeReport(int reportType) {
        Bundle bundle = new Bundle();
        // The writing screen reads its mode from the "ribao" key; for example the weekly row calls
        // writeReport(2), so the bundle carries ribao = 2.
        bundle.putInt("ribao", reportType);
        show(activity, WriteDailyActivity.class, bundle);
    }
}
