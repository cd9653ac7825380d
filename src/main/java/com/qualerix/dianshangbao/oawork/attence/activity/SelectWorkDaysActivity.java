/*
 * Shows the work days passed in under the "workDays" extra and returns the choice through a
 * listener kept in a static field. When the back arrow is tapped, WorkDaysUtil turns the list into
 * a days string and that string into a display string. Both strings go to the listener before the
 * screen finishes, so the caller must register it through setOnGetWorkDaysListening before then.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.qualerix.dianshangbao.oawork.attence.bean.WorkDays;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import java.util.List;

import unnamed.WorkDaysAdapter;
import unnamed.WorkDaysUtil;

/**
 * 工作日选择界面
 */

public class SelectWorkDaysActivity extends BaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;
    private ListView listView;
    private List<WorkDays> workDays;
    private WorkDaysAdapter adapter;
    /**
     * Static, so a caller can register it before this activity is created; it stays set across
     * instances until it is replaced.
     */
    static OnGetWorkDaysListener listener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_work_days);
        initToolBar();
        loadWorkDays();
    }

    void initToolBar() {
        toolBar = getCommonToolBar();
        toolBar.setTitle(this.getResources().getString(R.string.attence_select_workdays));
        toolBar.showLeftImageView();
        toolBar.setmListener(this);
        listView = (ListView) this.findViewById(R.id.workDaysListView);

    }

    void loadWorkDays() {
        // The same list object goes to the adapter here and is read again in onLeftImageListener.
        workDays = (List<WorkDays>) this.getIntent().getSerializableExtra("workDays");
        adapter = new WorkDaysAdapter(this, workDays);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onLeftImageListener() {
        // Only the back arrow returns the selection: the list becomes a days string, and that
        // string is converted again into the display string.
        String daysString = WorkDaysUtil.getStringByList(workDays);
        listener.onGetWorkDays(WorkDaysUtil.getWorkDaysStringByString(daysString), daysString);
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

    public interface OnGetWorkDaysListener {
        public void onGetWorkDays(String displayString, String daysString);
    }

    /**
     * Replaces any listener registered earlier.
     */
    public static void setOnGetWorkDaysListening(OnGetWorkDaysListener listener1) {
        listener = listener1;
    }
}
