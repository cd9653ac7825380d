/*
 * Hosts three TaskFragment pages, created with types 1, 2 and 3, in a ViewPager under a three-tab
 * header whose underline is a third of the screen wide. Tapping a tab sets the pager's page. The
 * page-change listener then recolours the tab text and records currentPage, which onPageScrolled
 * uses to slide the underline with the swipe offset. The title's right icon opens PosttaskActivity
 * with request code 1. A RESULT_OK reply whose "result" is 2 jumps to the second page and reloads
 * its fragment.
 */
package com.qualerix.dianshangbao.oawork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.oawork.adapter.ContactFragmentAdapter;
import com.qualerix.dianshangbao.oawork.fragment.TaskFragment;
import com.qualerix.hrm.R;

import java.util.ArrayList;

import unnamed.DensityUtil;

/**
 * 我的任务
 */
public class TaskListActivity extends BaseActivity {

    private LayoutInflater inflater;
    private TaskListActivity activity;

    private RelativeLayout myReceiveLayout;
    private RelativeLayout mySendLayout;
    private RelativeLayout waitLayout;

    private TextView myReceiveText;
    private TextView mySendText;
    private TextView waitText;

    private View myReceiveLine;
    private View mySendLine;
    private View waitLine;

    private ViewPager viewPager;
    private int currentPage = 0;//菜单按钮的页数索引

    private View tabLine;//菜单导航线
    /**
     * Read once when the activity is constructed; the underline width and every margin below are
     * derived from it.
     */
    private int displayWidth = DensityUtil.getDisplaywidthPixels();//屏幕宽度

    private TaskFragment receiveFragment;
    private TaskFragment sendFragment;
    private TaskFragment waitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);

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
        setTitleContent("任务");
        // setRightShow comes after setRightHide, so this later call decides the right icon's
        // state.
        setRightShow(R.mipmap.store_add_icon);
    }
    /**
     * Request code 1 here is the value onActivityResult matches to route the returned value into
     * messageDeal.
     */
    @Override
    protected void titleSetOnClick() {
        //打开发布任务页面
        BaseActivity.showForResult(activity, PosttaskActivity.class, null, 1, true);
    }
    /**
     * 初始化页面
     */
    private void initViews() {
        //菜单栏导航线
        tabLine = findViewById(R.id.id_tab_line_iv);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine
                .getLayoutParams();
        // Each of the three tabs gets a third of the screen, e.g. 360 px on a 1080 px wide
        // display.
        lp.width = displayWidth / 3;
        tabLine.setLayoutParams(lp);

        myReceiveLayout = (RelativeLayout) findViewById(R.id.myreceive_re);
        myReceiveLayout.setOnClickListener(new TabClickListener(0));
        mySendLayout = (RelativeLayout) findViewById(R.id.mysend_re);
        mySendLayout.setOnClickListener(new TabClickListener(1));
        waitLayout = (RelativeLayout) findViewById(R.id.wait_re);
        waitLayout.setOnClickListener(new TabClickListener(2));

        myReceiveText = (TextView) findViewById(R.id.myreceive_text);
        mySendText = (TextView) findViewById(R.id.mysend_text);
        waitText = (TextView) findViewById(R.id.wait_text);

        myReceiveLine = findViewById(R.id.myreceive_line);
        mySendLine = findViewById(R.id.mysend_line);
        waitLine = findViewById(R.id.wait_line);

        viewPager = (ViewPager) findViewById(R.id.viewpage);

        //添加fragment到viewpager中
        receiveFragment = TaskFragment.newInstance(1);
        // The types passed to newInstance follow the tab order: receive, send, wait. messageDeal
        // relies on sendFragment sitting at index 1.
        sendFragment = TaskFragment.newInstance(2);
        waitFragment = TaskFragment.newInstance(3);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(receiveFragment);
        fragmentList.add(sendFragment);
        fragmentList.add(waitFragment);
        viewPager.setAdapter(new ContactFragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);//在页面初始化时，viewpager的默认初始化装载页面为0，即第一页

        //默认选中我收到的
        myReceiveText.setTextColor(mContext.getResources().getColor(
                R.color.light_blue_text_color));
        // The per-tab line views are hidden here and are not shown again in this class; only
        // tabLine marks the selection.
        myReceiveLine.setVisibility(View.GONE);
        mySendText.setTextColor(mContext.getResources().getColor(
                R.color.color_33));
        mySendLine.setVisibility(View.GONE);
        waitText.setTextColor(mContext.getResources().getColor(
                R.color.color_33));
        waitLine.setVisibility(View.GONE);

        // The listener is registered after the initial colours are set, so page 0 keeps the blue
        // text set above until the page changes.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 设置文字颜色
     */
    private void resetTabColors() {

        myReceiveText.setTextColor(mContext.getResources().getColor(
                R.color.color_33));
        mySendText.setTextColor(mContext.getResources().getColor(
                R.color.color_33));
        waitText.setTextColor(mContext.getResources().getColor(
                R.color.color_33));
    }

    /**
     * Carries a fixed page index. setCurrentItem leaves the recolouring and underline movement to
     * the pager's page-change listener.
     */
    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Moves the underline's leftMargin with the drag. position is the first page being shown
         * and currentPage is the last selected one. Dragging from page 0 (currentPage 0, position
         * 0, offset 0.5) gives 0.5*360 = 180 on a 1080 px screen. Dragging back from page 1
         * (currentPage 1, position 0, offset 0.25) gives -(0.75)*360 + 360 = 90. Any other pair
         * leaves the margin as it was.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine
                    .getLayoutParams();

            // 第一页与第二页之间滑动时，按偏移移动导航线
            if (currentPage == 0 && position == 0) {
                // displayWidth / 3 is integer division, while the offset term uses a double. On a
                // 1000 px screen the base step is therefore 333 and the sliding part reaches up to
                // 333.33.
                lp.leftMargin = (int) (positionOffset
                        * (displayWidth * 1.0 / 3) + currentPage
                        * (displayWidth / 3));

            } else if (currentPage == 1 && position == 0) {
                lp.leftMargin = (int) (-(1 - positionOffset)
                        * (displayWidth * 1.0 / 3) + currentPage
                        * (displayWidth / 3));

            }

            // 第二页与第三页之间滑动时，按偏移移动导航线
            else if (currentPage == 1 && position == 1) {
                lp.leftMargin = (int) (positionOffset
                        * (displayWidth * 1.0 / 3) + currentPage
                        * (displayWidth / 3));

            } else if (currentPage == 2 && position == 1) {
                lp.leftMargin = (int) (-(1 - positionOffset)
                        * (displayWidth * 1.0 / 3) + currentPage
                        * (displayWidth / 3));

            }

            tabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {

            resetTabColors();
            switch (position) {
                case 0:
                    myReceiveText.setTextColor(mContext.getResources()
                            .getColor(R.color.light_blue_text_color));

                    break;
                case 1:
                    mySendText.setTextColor(mContext.getResources().getColor(
                            R.color.light_blue_text_color));
                    break;
                case 2:
                    waitText.setTextColor(mContext.getResources().getColor(
                            R.color.light_blue_text_color));
                    break;
            }
            // Stored after recolouring. onPageScrolled reads it to pick which formula applies.
            currentPage = position;
        }
    }

    /**
     * 接受消息处理
     *
     * @param param 为2时切换到第二页并刷新
     */
    public void messageDeal(int param) {
        //刷新viewpage
        if (param == 2) {
            // Only param 2 does anything. Index 1 holds sendFragment, so this selects that tab and
            // calls its requestData; any exception is printed and swallowed.
            try {
                //重新切换到第二页，刷新第二页
                viewPager.setCurrentItem(1);
                sendFragment.requestData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 在子页面返回时，接受子页面返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reply without an Intent is ignored, whatever the result code.
        if (data == null) {
            return;
        }
        String returnResult = data.getStringExtra("result");
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // "result" must parse as an integer. Integer.valueOf throws
                        // NumberFormatException for null or non-numeric text, and this call sits
                        // outside messageDeal's try.
                        messageDeal(Integer.valueOf(returnResult));
                        break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * The remaining lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
