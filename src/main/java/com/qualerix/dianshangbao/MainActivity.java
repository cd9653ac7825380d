/*
 * Builds the main screen as a FragmentTabHost with four tabs, each backed by a fragment class,
 * then connects to chat: it registers with ChatManager, starts LongRunningService and fetches the
 * current user's info when an IM number is known. Message callbacks from ChatManager are passed on
 * to the message tab's fragment, which is found by its tab tag. The static instance field points
 * at the newest live activity and is cleared in onDestroy only if it still refers to this one.
 */
package com.qualerix.dianshangbao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.chat.service.LongRunningService;
import com.qualerix.dianshangbao.fragment.MailListFragment;
import com.qualerix.dianshangbao.fragment.MessageFragment;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.fragment.main.WorkHomeFragment;
import com.qualerix.hrm.ui.fragment.user.NewUserHomeFragment;

import unnamed.DensityUtil;

/**
 * Hosts the four bottom tabs and listens to ChatManager for incoming messages while it exists.
 * As a BaseActivity it also ends a trial login when its time is up.
 */
public class MainActivity extends BaseActivity implements ChatManager.OnMessageUpdate {

    private static final String TAG = MainActivity.class.getName();

    private Context context = this;

    private FragmentTabHost tabHost;
    /**
     * Carried across recreation through the "param" entry of the saved state bundle.
     */
    private int currentTab = 1;

    /**
     * Parallel arrays: index i of fragmentClasses, tabIcons and tabTitles together describe tab i,
     * so all three must keep the same order and at least the same length, because initTabs loops
     * over fragmentClasses.length.
     */
    private Class[] fragmentClasses = new Class[]{MessageFragment.class, MailListFragment.class, WorkHomeFragment.class, NewUserHomeFragment.class};
    private int[] tabIcons = new int[]{R.drawable.tab_home_btn, R.drawable.tab_message_btn, R.drawable.tab_selfinfo_btn, R.drawable.tab_square_btn};
    /**
     * Each title is also its tab's tag, which is how onNewMsgComing finds the fragment of tab 0.
     */
    private String[] tabTitles = new String[]{"消息", "通讯录", "应用", "我的"};
    private LayoutInflater inflater;
    public static MainActivity instance;
    PowerManager.WakeLock wakeLock = null;
    public static boolean isActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Colouring is cosmetic, so any failure here is logged and creation goes on.
            DensityUtil.setColor(this, getResources().getColor(R.color.blue_text_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = this;
        context = this;

        initTabs();
        initChatService();

    }

    private void initTabs() {
        inflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // setup must run before any addTab call; it ties the host to this activity's fragment
        // manager and to the R.id.realtabcontent container where tab fragments are placed.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int len = fragmentClasses.length;
        for (int i = 0; i < len; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            // Passing null arguments means each fragment is created without a Bundle when its tab
            // is first selected.
            tabHost.addTab(spec, fragmentClasses[i], null);
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
        }
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        // Starts on tab 0, the message tab.
        tabHost.setCurrentTab(0);
    }

    private View createTabView(int i) {
        View view = inflater.inflate(R.layout.tab_item_view, null);
        ((ImageView) view.findViewById(R.id.imageview)).setImageResource(tabIcons[i]);
        ((TextView) view.findViewById(R.id.textview)).setText(tabTitles[i]);
        return view;
    }

    /**
     * 初始化消息服务
     */
    private void initChatService() {
        // Paired with the removal in onDestroy.
        ChatManager.getIns().addMessageUpdateWatcher(this);
        startService(new Intent(this, LongRunningService.class));
        // Without an IM number there is no user to fetch, so the download is skipped.
        if (!TextUtils.isEmpty(UserCenter.getIns().getImno())) {
            UserInfoDAO.downloadUserInfo(UserCenter.getIns().getImno());
        }
    }

    @Override
    public void onUnreadUpdate() {
    }

    @Override
    public void onNewMsgComing() {
        try {
            // If the message tab's fragment has not been created yet, the lookup gives null and
            // the call throws; the catch logs it and the new message is not passed on by this
            // path.
            MessageFragment fragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[0]);
            fragment.onNewMsgComing();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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
        ChatManager.getIns().removeMsgComingWatcher(this);
        // A newer MainActivity may already have set instance in its onCreate before this one is
        // destroyed; this check keeps that newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("param", currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        currentTab = savedInstanceState.getInt("param");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private long lastExitTime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes this activity directly and returns true, so the key is not passed on
            // to the default handling.
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
