/*
 * Shows a landscape, paged table of monthly attendance counts for the month passed in the
 * launching intent. Every request goes through FieldPersonnelPresenter.signMonthCountTable with
 * the user's ids, the month, the current page and a page size of 20. Results come back in
 * getMonthCountList(). The widget's load-more and refresh callbacks share the page, isLoadingMore
 * and noMoreData fields with that result handler. Those fields decide whether a result is appended
 * or replaces the list, and whether an empty image is shown.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.MonthCountListView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.MonthCountListBean;
import com.qualerix.hrm.library.presenter.FieldPersonnelPresenter;
import com.qualerix.hrm.library.weiget.ReportFormWeight;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import unnamed.LoadingDialogHelper;
import unnamed.ToastUtil;

public class AttenceReportFormActivity extends BaseActivity implements View.OnClickListener,MonthCountListView {

    private ImageView ec_common_left_back;
    private TextView ec_common_navi_title;
    private ReportFormWeight report_view;
    private ImageView noImage;

    private FieldPersonnelPresenter fieldPersonnelPresenter;
    private User user;
    /**
     * Next page to request. It starts at 1, resets to 1 on refresh, and grows by one after each
     * non-empty result.
     */
    private int page = 1;
    private int pageSize = 20;
    private String month = "";
    /**
     * Tells getMonthCountList() whether the result is an appended page (true) or a fresh first
     * page (false).
     */
    private boolean isLoadingMore = false;
    /**
     * Set once an empty page comes back; a refresh clears it. Until then, load-more only shows a
     * toast and stops the footer instead of requesting again.
     */
    private boolean noMoreData = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_report_form);
        initView();
    }

    private void initView() {
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        fieldPersonnelPresenter = new FieldPersonnelPresenter(this);
        // Taken from the launching intent under "month" and reused unchanged for every page
        // request.
        month = getIntent().getStringExtra("month");
        ec_common_left_back = (ImageView) findViewById(R.id.ec_common_left_back);
        ec_common_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ec_common_navi_title = (TextView) findViewById(R.id.ec_common_navi_title);
        ec_common_navi_title.setText("考勤统计");
        report_view = (ReportFormWeight) findViewById(R.id.report_view);
        noImage = (ImageView) findViewById(R.id.noImage);
        //实现加载更多的接口
        report_view.setiLoadMoreData(new ReportFormWeight.ILoadMoreData() {
            @Override
            public void loadMoreData() {
                // After an empty page has been seen, only the footer is stopped and a toast is
                // shown, and no request is made.
                if(noMoreData){
                    ToastUtil.show("没有更多记录了");
                    report_view.loadOver();
                }else{
                    // Marked before the request so the result handler appends rather than
                    // replaces; page already points at the next page.
                    isLoadingMore = true;
                    fieldPersonnelPresenter.signMonthCountTable(user.getVisit_id(),user.getUser_id(),month,page,pageSize);
                }
            }
        });

        report_view.setNoticeMessage(new ReportFormWeight.INoticeMessage() {
            @Override
            public void noticeMessage() {
                // A refresh restarts at page 1 with isLoadingMore false, so the result is passed to
                // setData() as a fresh load.
                isLoadingMore = false;
                noMoreData = false;
                page = 1;
                fieldPersonnelPresenter.signMonthCountTable(user.getVisit_id(),user.getUser_id(),month,page,pageSize);
            }
        });
        // A waiting dialog is shown only for the first load, not for refresh or load more.
        LoadingDialogHelper.showWaittingDialog(this);
        fieldPersonnelPresenter.signMonthCountTable(user.getVisit_id(),user.getUser_id(),month,page,pageSize);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.no_sign_li) {
        } else if (i == R.id.no_sign_out_li) {
            startActivity(new Intent(AttenceReportFormActivity.this, AttenceStatisticsActivity.class));
        } else if (i == R.id.late_text_li) {
        } else if (i == R.id.leaveearly_li) {
        }
    }

    /**
     * 屏幕改变监听器
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        //设置横屏
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    public void getMonthCountList(MonthCountListBean monthCountListBean) {
        // A null bean or an empty list both count as no data.
        if(monthCountListBean!= null && monthCountListBean.getMonthCountList().size()>0){
            noImage.setVisibility(View.GONE);
            report_view.setVisibility(View.VISIBLE);
            // Example: a first load of page 1 with 20 rows moves page to 2, so the next load more
            // asks for page 2.
            page++;
            report_view.setData(monthCountListBean.getMonthCountList(),isLoadingMore);
        }else {

            // Stops further load-more requests until a refresh. The footer is ended in either case
            // below.
            noMoreData = true;
            report_view.loadOver();
            // An empty first load or refresh shows the empty image. An empty load more keeps the
            // rows already on screen.
            if (!isLoadingMore) {
                noImage.setVisibility(View.VISIBLE);
                report_view.setVisibility(View.GONE);
            } else {
                noImage.setVisibility(View.GONE);
                report_view.setVisibility(View.VISIBLE);
            }
        }
    }
}
