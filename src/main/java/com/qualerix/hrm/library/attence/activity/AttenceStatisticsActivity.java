/*
 * Shows the stored member's attendance counts for one month of the current year and opens record
 * lists from them. initView builds the month strip from month 1 up to the current month and loads
 * the current one. Picking another strip entry calls loadMonth again, which rebuilds curMonth and
 * asks AttencePresenter for that month's counts. The reply comes back through
 * getAttenceStaticData, which fills the nine count fields. curMonth is the shared state: it is set
 * on each load and passed to AttenceListActivity along with the sign status of the tapped count
 * row.
 */
package com.qualerix.hrm.library.attence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.IAttenceStaticView;
import com.qualerix.hrm.library.attence.bean.AttenceMonthBean;
import com.qualerix.hrm.library.attence.view.AttenceMonthView;
import com.qualerix.hrm.library.bean.AttenceMonthCountListBean;
import com.qualerix.hrm.library.bean.AttenceStaticBean;
import com.qualerix.hrm.library.presenter.AttencePresenter;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.LoadingDialogHelper;

/**
 * The member's own attendance statistics by month. A strip of the months of the current year
 * picks the month; the counts of that month are shown, and tapping a count opens the matching
 * records in AttenceListActivity (sign status 0 not signed in, 1 not signed out, 2 late, 3 left
 * early, 4 field work).
 */
public class AttenceStatisticsActivity extends BaseActivity implements View.OnClickListener, IAttenceStaticView,
        AttenceMonthView.OnCallBackClickListener, ToolbarListener {

    private AttenceMonthView month_view;
    private TextView month_txt;
    private TextView need_day_txt;
    private TextView actual_day_txt;
    private TextView rest_day_txt;
    private TextView leave_day_txt;
    private TextView no_sign_txt;
    private TextView no_sign_out_txt;
    private TextView late_txt;
    private TextView leaveearly_txt;
    private TextView outside_txt;

    private AttencePresenter attencePresenter;
    private User user;

    private List<AttenceMonthBean> months = new ArrayList<>();
    /**
     * year is fixed when the strip is built, so every month in the strip belongs to that year.
     */
    private int year;
    /**
     * Month shown, as sent to the server and passed on to the record list, e.g. "2018-05".
     */
    private String curMonth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_statistics);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("考勤统计");
        toolBar.showLeftImageView();
    }

    private void initView() {
        // With a null user no count request is ever sent, although loadMonth still updates the
        // month label and curMonth.
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        attencePresenter = new AttencePresenter(this);

        month_view = (AttenceMonthView) findViewById(R.id.month_view);
        month_txt = (TextView) findViewById(R.id.month_txt);
        need_day_txt = (TextView) findViewById(R.id.need_day_txt);
        actual_day_txt = (TextView) findViewById(R.id.actual_day_txt);
        rest_day_txt = (TextView) findViewById(R.id.rest_day_txt);
        leave_day_txt = (TextView) findViewById(R.id.leave_day_txt);
        no_sign_txt = (TextView) findViewById(R.id.no_sign_txt);
        no_sign_out_txt = (TextView) findViewById(R.id.no_sign_out_txt);
        late_txt = (TextView) findViewById(R.id.late_txt);
        leaveearly_txt = (TextView) findViewById(R.id.leaveearly_txt);
        outside_txt = (TextView) findViewById(R.id.outside_txt);

        ((LinearLayout) findViewById(R.id.no_sign_li)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.no_sign_out_li)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.late_text_li)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.leaveearly_li)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.outside_li)).setOnClickListener(this);

        // The strip lists the months of the current year up to this month, the current one checked.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1; m runs from 1 to current, so a month's index
        // in the strip is the month minus 1.
        int current = calendar.get(Calendar.MONTH) + 1;
        for (int m = 1; m <= current; m++) {
            AttenceMonthBean bean = new AttenceMonthBean();
            bean.setMonth(String.valueOf(m));
            bean.setCheck(m == current);
            months.add(bean);
        }
        month_view.setOnItemClickListener(this);
        // The last argument, current - 1, is the index of the current month, matching the entry
        // marked as checked.
        month_view.setData(months, String.valueOf(current), current - 1);
        loadMonth(current);
    }

    private void loadMonth(int month) {
        // %02d pads months below 10, so month 5 becomes 05 and month 11 stays 11; the fixed locale
        // keeps the formatting independent of the device settings.
        curMonth = String.format(Locale.CHINA, "%d-%02d", year, month);
        month_txt.setText(year + "年" + month + "月");
        if (user != null) {
            LoadingDialogHelper.showWaittingDialog(this);
            // The visit id goes first and user_id is passed twice, as the second and third
            // arguments.
            attencePresenter.signRecordCountByMonth(user.getVisit_id(), user.getUser_id(), user.getUser_id(), curMonth);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Months are stored as text, so the strip entry is parsed back to a number; position 2
        // holds "3" and loads month 3.
        loadMonth(Integer.parseInt(months.get(position).getMonth()));
    }

    @Override
    public void getAttenceStaticData(AttenceStaticBean bean) {
        // The member's own counts are the first row of the list; no row shows zeros.
        AttenceMonthCountListBean count = null;
        // A null bean, a null list or an empty list all leave count null, which makes every field
        // show 0.
        if (bean != null && bean.getMonthCountList() != null && bean.getMonthCountList().size() > 0) {
            count = bean.getMonthCountList().get(0);
        }
        need_day_txt.setText(value(count == null ? null : count.getNeedDay()));
        actual_day_txt.setText(value(count == null ? null : count.getActualDay()));
        rest_day_txt.setText(value(count == null ? null : count.getRestDay()));
        leave_day_txt.setText(value(count == null ? null : count.getLeaveDay()));
        no_sign_txt.setText(value(count == null ? null : count.getNoSignCount()));
        no_sign_out_txt.setText(value(count == null ? null : count.getNoOutCount()));
        late_txt.setText(value(count == null ? null : count.getLateCount()));
        leaveearly_txt.setText(value(count == null ? null : count.getEarlyCount()));
        outside_txt.setText(value(count == null ? null : count.getOutsideCount()));
    }

    private String value(String count) {
        // Null or empty text from the reply is shown as 0.
        return count == null || count.length() == 0 ? "0" : count;
    }

    private void openRecords(int signStatus) {
        Intent intent = new Intent(this, AttenceListActivity.class);
        Bundle bundle = new Bundle();
        // Extras go under the keys month and signstatus; renaming either key changes what the
        // started activity receives.
        bundle.putString("month", curMonth);
        bundle.putInt("signstatus", signStatus);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the five count rows register this listener, so any other id falls through and is
        // ignored.
        int id = v.getId();
        if (id == R.id.no_sign_li) {
            openRecords(0);
        } else if (id == R.id.no_sign_out_li) {
            openRecords(1);
        } else if (id == R.id.late_text_li) {
            openRecords(2);
        } else if (id == R.id.leaveearly_li) {
            openRecords(3);
        } else if (id == R.id.outside_li) {
            openRecords(4);
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // The toolbar's back icon closes the screen; false is returned.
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
