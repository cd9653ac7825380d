/*
 * Shows one day of the member's own attendance. initView reads the stored user, registers this
 * fragment as the presenter's calendar view and loads the current day. getMyCalendarList then
 * checks that the reply belongs to the day still shown and rebuilds the record list. It builds
 * that list through createRecord and createLine. The calendar day is the only state shared between
 * the arrows, the loader and the reply handler.
 */
package com.qualerix.hrm.library.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.MyCalendarListView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.AttendanceInfoListBean;
import com.qualerix.hrm.library.bean.MyCalendarListBean;
import com.qualerix.hrm.library.presenter.FieldPersonnelPresenter;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.Calendar;

import unnamed.DateFormatUtils;
import unnamed.LoadingDialogHelper;
import unnamed.ScreenUtil;

/**
 * The member's own attendance page of the statistics screen: the sign records of one day with
 * the rule times and results, the attendance days and working time the server reports with them,
 * and an entry to the monthly statistics. Arrows step the day, never past today. A record that
 * can still be appealed opens the appeal screen.
 */
public class MyAttenceFragment extends Fragment implements View.OnClickListener, MyCalendarListView {

    private static final String ARG_TYPE = "type";

    private TextView day_txt;
    private TextView rule_txt;
    private TextView attendance_days_txt;
    private TextView total_time_txt;
    private TextView no_record_txt;
    private LinearLayout record_li;

    private FieldPersonnelPresenter fieldPersonnelPresenter;
    private User user;

    /**
     * The calendar starts at the current time, so the first load is today.
     */
    private Calendar day = Calendar.getInstance();

    /**
     * @param type kept in the arguments under "type"
     */
    public static MyAttenceFragment newInstance(String type) {
        MyAttenceFragment fragment = new MyAttenceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_attence, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // With a null user, loadDay only updates the label and sends no request.
        user = DataManager.getInstance(getActivity()).getUser();
        fieldPersonnelPresenter = new FieldPersonnelPresenter(this);

        day_txt = (TextView) rootView.findViewById(R.id.day_txt);
        rule_txt = (TextView) rootView.findViewById(R.id.rule_txt);
        attendance_days_txt = (TextView) rootView.findViewById(R.id.attendance_days_txt);
        total_time_txt = (TextView) rootView.findViewById(R.id.total_time_txt);
        no_record_txt = (TextView) rootView.findViewById(R.id.no_record_txt);
        record_li = (LinearLayout) rootView.findViewById(R.id.record_li);

        rootView.findViewById(R.id.day_prev).setOnClickListener(this);
        rootView.findViewById(R.id.day_next).setOnClickListener(this);
        rootView.findViewById(R.id.month_statistics_li).setOnClickListener(this);

        // The first load is today.
        loadDay();
    }

    private String dayText() {
        return DateFormatUtils.dateFormatYYYYmmdd(day.getTime());
    }

    private void loadDay() {
        day_txt.setText(dayText());
        if (user != null) {
            LoadingDialogHelper.showWaittingDialog(getActivity());
            // The requested day travels back as the bean's load value, so a reply for a day that
            // is no longer shown can be told apart and dropped.
            fieldPersonnelPresenter.myCalendarList(user.getVisit_id(), user.getUser_id(), dayText(), user.getUser_id(), dayText());
        }
    }

    @Override
    public void getMyCalendarList(MyCalendarListBean bean) {
        // A reply that arrives after the fragment has left its activity is dropped before any view
        // is touched.
        if (getActivity() == null) {
            return;
        }
        // A reply for another day is dropped. For example, after two quick taps on prev, the first
        // reply carries the day before the one now shown, so it fails the equals test. A null bean
        // carries no day and is not checked.
        if (bean != null && !dayText().equals(bean.getLoad())) {
            return;
        }
        // Old records are removed on both the failure path and the data path, so they never mix
        // with the new day.
        record_li.removeAllViews();
        // A failed request resets the rule and the counts and shows the empty-state text.
        if (bean == null) {
            rule_txt.setText("");
            attendance_days_txt.setText("0");
            total_time_txt.setText("0");
            no_record_txt.setVisibility(View.VISIBLE);
            return;
        }
        // A non-empty message is shown in place of the rule type.
        rule_txt.setText(TextUtils.isEmpty(bean.getMsg()) ? text(bean.getRuleType()) : bean.getMsg());
        // A null or empty value shows as "0", the same as on failure.
        attendance_days_txt.setText(TextUtils.isEmpty(bean.getAttendanceDays()) ? "0" : bean.getAttendanceDays());
        total_time_txt.setText(TextUtils.isEmpty(bean.getTotalTime()) ? "0" : bean.getTotalTime());
        // The empty-state text is hidden only when at least one record exists. A null or empty
        // list shows it.
        if (bean.getAttendanceInfoList() != null && bean.getAttendanceInfoList().size() > 0) {
            no_record_txt.setVisibility(View.GONE);
            for (int i = 0; i < bean.getAttendanceInfoList().size(); i++) {
                AttendanceInfoListBean info = bean.getAttendanceInfoList().get(i);
                // A null entry is skipped, but i still counts it, so the position passed on is the
                // index in the server list.
                if (info != null) {
                    record_li.addView(createRecord(info, i));
                }
            }
        } else {
            no_record_txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns null into an empty string for the text lines.
     */
    private String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * One sign record: sign-in or sign-out with the rule time, the sign time and result, the
     * place, and the appeal state or appeal entry.
     */
    private View createRecord(final AttendanceInfoListBean info, final int position) {
        LinearLayout item = new LinearLayout(getActivity());
        item.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dp2px(12);
        item.setPadding(padding, ScreenUtil.dp2px(8), padding, ScreenUtil.dp2px(8));

        // Status 0 is a sign-in and any other value is a sign-out. The rule time follows in
        // brackets when present.
        StringBuilder title = new StringBuilder(info.getSignStatus() == 0 ? "签到" : "签退");
        if (!TextUtils.isEmpty(info.getRuleTime())) {
            title.append("(").append(info.getRuleTime()).append(")");
        }
        // Only isNew equal to 1 appends the outside marker.
        if (info.getIsNew() == 1) {
            title.append("  外出");
        }
        item.addView(createLine(title.toString(), 15, "#333333"));
        // The sign time and the result share one line, and a null value turns into blank text.
        item.addView(createLine(text(info.getSignTime()) + "  " + text(info.getSignResult()), 13, "#fb7236"));
        // The place line is added only when a place is present.
        if (!TextUtils.isEmpty(info.getPosition())) {
            item.addView(createLine(info.getPosition(), 12, "#999999"));
        }

        // Same appeal states as the monthly record list: -2 can be appealed, 0 to 3 show the state.
        int appealStatus = info.getAppealStatus();
        if (appealStatus == -2) {
            TextView appeal = createLine("申诉", 14, "#1E88E5");
            appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The record id and the sign status are passed as strings by concatenating
                    // them with an empty string.
                    bundle.putString("rid", info.getRecordId() + "");
                    bundle.putString("theme", info.getSignStatus() + "");
                    bundle.putString("recordType", info.getRecordType());
                    bundle.putInt("pos", position);
                    intent.putExtras(bundle);
                    // The appeal screen is named by a string, not a class reference, so its class
                    // needs to exist only in the running app.
                    intent.setClassName(getActivity(), "com.qualerix.dianshangbao.oawork.AttenceAppealActivity");
                    startActivity(intent);
                }
            });
            item.addView(appeal);
        } else if (appealStatus >= 0 && appealStatus <= 3) {
            String[] states = {"待处理", "申诉中", "已同意", "已拒绝"};
            // The status is used as the index into states, and a refused appeal (3) gets its own
            // colour.
            item.addView(createLine(states[appealStatus], 13, appealStatus == 3 ? "#ff5b45" : "#666666"));
        }
        return item;
    }

    /**
     * Builds a plain text line with the given size in sp and a colour given as a hex string.
     */
    private TextView createLine(String text, int sizeSp, String color) {
        TextView line = new TextView(getActivity());
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        line.setTextColor(Color.parseColor(color));
        line.setText(text);
        return line;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.day_prev) {
            // Moving back is never limited, so the day reloads every time.
            day.add(Calendar.DAY_OF_MONTH, -1);
            loadDay();
        } else if (id == R.id.day_next) {
            // The step is tried on a clone, and day is replaced only when the step is accepted.
            // This keeps the old day intact when the move is refused.
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            // The day keeps the time at which it was created, so from today the next day lies
            // after now and is refused. From yesterday it is accepted.
            if (!next.after(Calendar.getInstance())) {
                day = next;
                loadDay();
            }
        } else if (id == R.id.month_statistics_li) {
            // The monthly statistics open without any extras, so they do not follow the day shown
            // here.
            startActivity(new Intent(getActivity(), AttenceStatisticsActivity.class));
        }
    }
}
