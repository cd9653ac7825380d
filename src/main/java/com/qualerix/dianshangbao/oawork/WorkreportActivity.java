/*
 * Shows three report lists in a pager under a header row of tabs, each page a WorkReportFragment
 * created with the report type at the same index of REPORT_TYPES. Tapping a tab only calls
 * setCurrentItem; the pager's listener then slides the underline while the page scrolls and
 * recolours the titles when a page is selected, so the highlight follows the pager rather than the
 * tap. The fragments call back into messageDeal, which updates the unread badge on the received
 * tab.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.oawork.adapter.ContactFragmentAdapter;
import com.qualerix.dianshangbao.oawork.fragment.WorkReportFragment;
import com.qualerix.hrm.R;

import java.util.ArrayList;

import unnamed.DensityUtil;

/**
 * 工作汇报
 * <p>
 * Three report lists in a pager: received reports (report type 2, with the unread count on its
 * tab), reports sent by me (type 1, which can be withdrawn) and reports copied to me (type 3).
 * It always opens on the received tab, which is where report messages and pushes lead. The right
 * title icon opens the report search.
 */
public class WorkreportActivity extends BaseActivity {

    /**
     * Order matters: index 0 must be the received type 2, to line up with the first tab, its badge
     * view and the check in messageDeal.
     */
    private static final int[] REPORT_TYPES = {2, 1, 3};

    private WorkreportActivity activity;
    private ViewPager viewPager;
    private View tabLine;
    private TextView[] tabTexts = new TextView[3];
    private TextView receiveCountText;
    private int currentPage = 0;
    /**
     * Read once when the activity is constructed; each tab slot and the underline are a third of
     * this width.
     */
    private int displayWidth = DensityUtil.getDisplaywidthPixels();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report);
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
        setRightShow(R.mipmap.icon_search_img);
    }

    /**
     * 搜索汇报
     */
    @Override
    protected void titleSetOnClick() {
        show(activity, ReportSearchActivity.class, null);
    }

    private void initViews() {
        tabLine = findViewById(R.id.work_report_tab_line);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // Example: a 1080 px wide screen gives a 360 px underline.
        lp.width = displayWidth / 3;
        tabLine.setLayoutParams(lp);

        RelativeLayout receiveLayout = (RelativeLayout) findViewById(R.id.work_report_receive_re);
        receiveLayout.setOnClickListener(new TabClickListener(0));
        RelativeLayout sendLayout = (RelativeLayout) findViewById(R.id.work_report_send_re);
        sendLayout.setOnClickListener(new TabClickListener(1));
        RelativeLayout copyLayout = (RelativeLayout) findViewById(R.id.work_report_copy_re);
        copyLayout.setOnClickListener(new TabClickListener(2));

        tabTexts[0] = (TextView) findViewById(R.id.work_report_receive_text);
        tabTexts[1] = (TextView) findViewById(R.id.work_report_send_text);
        tabTexts[2] = (TextView) findViewById(R.id.work_report_copy_text);
        receiveCountText = (TextView) findViewById(R.id.work_report_receive_count);
        receiveCountText.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.work_report_pager);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (int reportType : REPORT_TYPES) {
            fragmentList.add(WorkReportFragment.newInstance(reportType));
        }
        // With three pages, a limit of 2 keeps every fragment attached whichever tab is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ContactFragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new ReportPageChangeListener());

        // The initial highlight and underline position are set directly here instead of relying on
        // the page-change listener.
        viewPager.setCurrentItem(0);
        selectTab(0);
        moveTabLine(0, 0f);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setTextColor(mContext.getResources().getColor(
                    i == position ? R.color.light_blue_text_color : R.color.color_33));
        }
        currentPage = position;
    }

    private void moveTabLine(int position, float offset) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // displayWidth / 3 is integer division done first; e.g. width 1080 gives 360, and halfway
        // from tab 0 to tab 1 (offset 0.5) the margin is (0 + 0.5) * 360 = 180.
        lp.leftMargin = (int) ((position + offset) * (displayWidth / 3));
        tabLine.setLayoutParams(lp);
    }

    /**
     * Called by a report list after loading: the unread count of the received reports is shown
     * on their tab (hidden at 0); other report types carry no count.
     */
    public void messageDeal(int unReadNum, int reportType) {
        // Only the received list (type 2) has a badge; counts from the other lists are ignored.
        if (reportType != 2) {
            return;
        }
        if (unReadNum > 0) {
            // Counts above 99 are capped in the text, e.g. 150 shows "99+" and 7 shows "7".
            receiveCountText.setText(unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
            receiveCountText.setVisibility(View.VISIBLE);
        } else {
            receiveCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Only moves the pager; the title colours and underline change through the page-change
     * listener.
     */
    public class TabClickListener implements View.OnClickListener {

        private int tabIndex;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    private class ReportPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe with the fraction towards the next page, so the
            // underline glides between tabs.
            moveTabLine(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Fires for both swipes and tab taps, keeping the coloured title in step with the
            // page.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
