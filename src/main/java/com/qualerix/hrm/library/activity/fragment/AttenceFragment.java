/*
 * Fills the admin attendance page from two independent requests: initView reads the stored user,
 * hands this fragment to a FieldPersonnelPresenter as the view for both requests, and then asks
 * for the day counts and the month counts. Replies come back through getCompanySignStaticView and
 * getCompanySignCountByMonth, and each one fills only its own half of the page. The day and month
 * calendars are the state shared between the arrow handlers, the loaders and the intents. That
 * state is changed only through step, which refuses any forward move past the current time.
 */
package com.qualerix.hrm.library.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.AttenceComActivity;
import com.qualerix.hrm.library.activity.AttenceReportFormActivity;
import com.qualerix.hrm.library.activity.view.CompanySignStaticView;
import com.qualerix.hrm.library.activity.view.ICompanySignCountByMonthView;
import com.qualerix.hrm.library.bean.CompanySignMonthBean;
import com.qualerix.hrm.library.bean.CompanySignMonthChildBean;
import com.qualerix.hrm.library.bean.CompanySignStaticBean;
import com.qualerix.hrm.library.presenter.FieldPersonnelPresenter;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.Calendar;

import unnamed.DateFormatUtils;
import unnamed.LoadingDialogHelper;
import unnamed.ScreenUtil;

/**
 * Company attendance page of the statistics screen, shown to admins. The upper part gives the sign
 * counts of one day, whose exception counts open the matching members in AttenceComActivity; the
 * lower part gives the counts of one month with a line per member and opens the month's table in
 * AttenceReportFormActivity. Arrows step the day and the month, never past today.
 */
public class AttenceFragment extends Fragment implements View.OnClickListener, CompanySignStaticView,
        ICompanySignCountByMonthView {

    private static final String ARG_TYPE = "type";

    private TextView day_txt;
    private TextView total_num_txt;
    private TextView actual_num_txt;
    private TextView vacation_num_txt;
    private TextView no_sign_txt;
    private TextView no_sign_out_txt;
    private TextView late_txt;
    private TextView leaveearly_txt;
    private TextView outside_txt;

    private TextView month_txt;
    private TextView month_sign_txt;
    private TextView month_no_sign_txt;
    private TextView month_absent_txt;
    private TextView month_late_txt;
    private TextView month_early_txt;
    private TextView month_outside_txt;
    private LinearLayout month_member_li;

    private FieldPersonnelPresenter fieldPersonnelPresenter;
    private User user;

    /**
     * Day and month shown; each arrow moves one of them and reloads only its part.
     */
    private Calendar day = Calendar.getInstance();
    private Calendar month = Calendar.getInstance();

    /**
     * @param type kept in the arguments under "type"
     */
    public static AttenceFragment newInstance(String type) {
        AttenceFragment fragment = new AttenceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here (attachToRoot is false), because the fragment
        // manager adds it to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_attence, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // The user may be null, and both loaders check it. In that case only the date labels
        // change and no request is sent.
        user = DataManager.getInstance(getActivity()).getUser();
        // This fragment serves as both the day-count view and the month-count view of the
        // presenter.
        fieldPersonnelPresenter = new FieldPersonnelPresenter(this);

        day_txt = (TextView) rootView.findViewById(R.id.day_txt);
        total_num_txt = (TextView) rootView.findViewById(R.id.total_num_txt);
        actual_num_txt = (TextView) rootView.findViewById(R.id.actual_num_txt);
        vacation_num_txt = (TextView) rootView.findViewById(R.id.vacation_num_txt);
        no_sign_txt = (TextView) rootView.findViewById(R.id.no_sign_txt);
        no_sign_out_txt = (TextView) rootView.findViewById(R.id.no_sign_out_txt);
        late_txt = (TextView) rootView.findViewById(R.id.late_txt);
        leaveearly_txt = (TextView) rootView.findViewById(R.id.leaveearly_txt);
        outside_txt = (TextView) rootView.findViewById(R.id.outside_txt);

        month_txt = (TextView) rootView.findViewById(R.id.month_txt);
        month_sign_txt = (TextView) rootView.findViewById(R.id.month_sign_txt);
        month_no_sign_txt = (TextView) rootView.findViewById(R.id.month_no_sign_txt);
        month_absent_txt = (TextView) rootView.findViewById(R.id.month_absent_txt);
        month_late_txt = (TextView) rootView.findViewById(R.id.month_late_txt);
        month_early_txt = (TextView) rootView.findViewById(R.id.month_early_txt);
        month_outside_txt = (TextView) rootView.findViewById(R.id.month_outside_txt);
        month_member_li = (LinearLayout) rootView.findViewById(R.id.month_member_li);

        // One listener covers the four arrows, the report button and the five exception rows, and
        // onClick tells them apart by id.
        int[] clickIds = {R.id.day_prev, R.id.day_next, R.id.month_prev, R.id.month_next, R.id.report_btn,
                R.id.no_sign_li, R.id.no_sign_out_li, R.id.late_text_li, R.id.leaveearly_li, R.id.outside_li};
        for (int id : clickIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        // Both parts load at once with separate requests. Because each reply writes only its own
        // views, the order in which they arrive does not matter.
        loadDay();
        loadMonth();
    }

    /**
     * The same string is used for the label, the request parameter and the intent extra, so all
     * three always agree with the calendar.
     */
    private String dayText() {
        return DateFormatUtils.dateFormatYYYYmmdd(day.getTime());
    }

    private String monthText() {
        return DateFormatUtils.dateFormatYYYYmm(month.getTime());
    }

    private void loadDay() {
        // The label is set before the user check, so the new day shows even when no request can be
        // sent.
        day_txt.setText(dayText());
        if (user != null) {
            LoadingDialogHelper.showWaittingDialog(getActivity());
            fieldPersonnelPresenter.companySignCountByDay(user.getVisit_id(), user.getUser_id(), dayText());
        }
    }

    private void loadMonth() {
        month_txt.setText(monthText());
        if (user != null) {
            LoadingDialogHelper.showWaittingDialog(getActivity());
            fieldPersonnelPresenter.companySignCountByMonth(user.getVisit_id(), user.getUser_id(), monthText());
        }
    }

    /**
     * Moves cal by amount of field unless that would pass the current date.
     * @return true when cal moved
     */
    private boolean step(Calendar cal, int field, int amount) {
        // Working on a clone means a refused move leaves cal untouched.
        Calendar next = (Calendar) cal.clone();
        next.add(field, amount);
        // Only forward moves are checked, so stepping backward always succeeds. Both calendars
        // keep the time of day at which they were created, which is earlier than now. So from
        // yesterday the next day is still accepted, but from today the next day falls after now
        // and is refused, and the same holds for the next month.
        if (amount > 0 && next.after(Calendar.getInstance())) {
            return false;
        }
        // The new time is copied into the existing Calendar, so the fields day and month keep
        // their instance.
        cal.setTime(next.getTime());
        return true;
    }

    @Override
    public void getCompanySignStaticView(CompanySignStaticBean bean) {
        // A reply can arrive after the fragment has left its activity. getActivity is then null,
        // and the reply is dropped before any view is touched.
        if (getActivity() == null) {
            return;
        }
        // A null bean means the request failed. Every count then shows 0, so the previous day's
        // numbers do not stay on screen.
        boolean has = bean != null;
        total_num_txt.setText(String.valueOf(has ? bean.getTotalNum() : 0));
        actual_num_txt.setText(String.valueOf(has ? bean.getActualNum() : 0));
        vacation_num_txt.setText(String.valueOf(has ? bean.getVacationNum() : 0));
        no_sign_txt.setText(String.valueOf(has ? bean.getNoSignNum() : 0));
        no_sign_out_txt.setText(String.valueOf(has ? bean.getNoOutNum() : 0));
        late_txt.setText(String.valueOf(has ? bean.getLateNum() : 0));
        leaveearly_txt.setText(String.valueOf(has ? bean.getEarlyNum() : 0));
        outside_txt.setText(String.valueOf(has ? bean.getOutSideNum() : 0));
    }

    @Override
    public void getCompanySignCountByMonth(CompanySignMonthBean bean) {
        if (getActivity() == null) {
            return;
        }
        boolean has = bean != null;
        month_sign_txt.setText(String.valueOf(has ? bean.getTotalSignNum() : 0));
        month_no_sign_txt.setText(String.valueOf(has ? bean.getTotalNoSign() : 0));
        month_absent_txt.setText(String.valueOf(has ? bean.getTotalAbsent() : 0));
        month_late_txt.setText(String.valueOf(has ? bean.getTotalLate() : 0));
        month_early_txt.setText(String.valueOf(has ? bean.getTotalEarly() : 0));
        month_outside_txt.setText(String.valueOf(has ? bean.getTotalOutSide() : 0));

        // The member table is cleared on every reply so that stepping months does not pile tables
        // up. With a null bean or a null list it stays empty, with no header.
        month_member_li.removeAllViews();
        if (has && bean.getSimpleList() != null) {
            // The header is added whenever the list exists, so an empty list shows the header
            // alone.
            month_member_li.addView(createMemberRow(new String[]{"姓名", "出勤(天)", "请假(天)", "加班(天)", "工作时长"}, true));
            for (CompanySignMonthChildBean child : bean.getSimpleList()) {
                // Null entries are skipped and add no row.
                if (child != null) {
                    month_member_li.addView(createMemberRow(new String[]{child.getName(), child.getActualDay(),
                            child.getLeaveDay(), child.getOvertimeDay(), child.getWorkTime()}, false));
                }
            }
        }
    }

    /**
     * Builds one table row with a cell per value, in a grey header style or a white body style. A
     * null value shows as an empty cell.
     */
    private View createMemberRow(String[] values, boolean header) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(header ? Color.parseColor("#F2F4F8") : Color.WHITE);
        for (String value : values) {
            TextView cell = new TextView(getActivity());
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setTextColor(Color.parseColor(header ? "#999999" : "#333333"));
            cell.setPadding(0, ScreenUtil.dp2px(8), 0, ScreenUtil.dp2px(8));
            cell.setText(value == null ? "" : value);
            // A width of 0 with weight 1 splits the row equally among the cells. With five values
            // in every row, the columns line up between the header and the members.
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /**
     * Opens the members of the shown day that have the sign status. AttenceComActivity reads the
     * day from its "month" extra.
     */
    private void openDayResult(int signStatus) {
        Intent intent = new Intent(getActivity(), AttenceComActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("month", dayText());
        // The status code comes from the row that was tapped in onClick, from 0 to 4.
        bundle.putInt("signstatus", signStatus);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.day_prev) {
            // A backward step cannot be refused, so the day reloads unconditionally.
            step(day, Calendar.DAY_OF_MONTH, -1);
            loadDay();
        } else if (id == R.id.day_next) {
            // Tapping next while today is shown changes nothing and sends no request.
            if (step(day, Calendar.DAY_OF_MONTH, 1)) {
                loadDay();
            }
        } else if (id == R.id.month_prev) {
            step(month, Calendar.MONTH, -1);
            loadMonth();
        } else if (id == R.id.month_next) {
            if (step(month, Calendar.MONTH, 1)) {
                loadMonth();
            }
        } else if (id == R.id.report_btn) {
            Intent intent = new Intent(getActivity(), AttenceReportFormActivity.class);
            // The report opens on the month currently shown, not on the month of the shown day.
            intent.putExtra("month", monthText());
            startActivity(intent);
        } else if (id == R.id.no_sign_li) {
            // The codes follow the rows: 0 for no sign, 1 for no sign-out, 2 for late, 3 for leave
            // early and 4 for outside.
            openDayResult(0);
        } else if (id == R.id.no_sign_out_li) {
            openDayResult(1);
        } else if (id == R.id.late_text_li) {
            openDayResult(2);
        } else if (id == R.id.leaveearly_li) {
            openDayResult(3);
        } else if (id == R.id.outside_li) {
            openDayResult(4);
        }
    }
}
