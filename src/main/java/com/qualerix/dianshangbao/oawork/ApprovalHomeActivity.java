package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.qualerix.hrm.R;

import java.util.List;

public class ApprovalHomeActivity extends BaseActivity implements View.OnClickListener, ChatManager.OnMessageUpdate {

    private TextView unreadMsgView;
    private TextView checkReplyUnreadView;
    private TextView waitingUnreadView;
    private LayoutInflater inflater;
    private ApprovalHomeActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_home);
        ChatManager.getIns().addMessageUpdateWatcher(this);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        this.inflater = LayoutInflater.from(activity);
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
        setTitleContent("审批");
    }

    private void initViews() {
        findViewById(R.id.approval_receive_approval).setOnClickListener(this);
        findViewById(R.id.approval_send_approval).setOnClickListener(this);
        findViewById(R.id.approval_waite_approval).setOnClickListener(this);
        findViewById(R.id.approval_leave).setOnClickListener(this);
        findViewById(R.id.approval_reimburse).setOnClickListener(this);

        unreadMsgView = (TextView) findViewById(R.id.msg_unread);
        unreadMsgView.setVisibility(View.GONE);
        checkReplyUnreadView = (TextView) findViewById(R.id.check_reply_msg_unread);
        checkReplyUnreadView.setVisibility(View.GONE);
        waitingUnreadView = (TextView) findViewById(R.id.wateing_msg_unread);
        waitingUnreadView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.approval_receive_approval:
                BaseActivity.show(activity, ReceiveApprovalListActivity.class, null);
                break;
            case R.id.approval_send_approval:
                try {
                    ChatManager.getIns().clearUnread("-10006");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseActivity.show(activity, SendApprovalListActivity.class, null);
                break;
            case R.id.approval_waite_approval:
                try {
                    ChatManager.getIns().clearUnread("-10001");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseActivity.show(activity, WaiteMeApprovalListActivity.class, null);
                break;
            case R.id.approval_leave:
                BaseActivity.show(activity, LeaveApplyActivity.class, null);
                break;
            case R.id.approval_reimburse:
                BaseActivity.show(activity, ExpensesApplyActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUnreadUpdate() {
    }

    @Override
    public void onNewMsgComing() {
        refreshUnread();
    }

    private void refreshUnread() {
        List<ChatSessionEntity> unreadList = ChatManager.getIns().getMsgSessionListCount("-10001");
        if (unreadList != null && unreadList.size() > 0) {
            if (unreadList.get(0).getUnread() > 0) {
                if (unreadList.get(0).getUnread() <= 99) {
                    waitingUnreadView.setText("" + unreadList.get(0).getUnread());
                    waitingUnreadView.setVisibility(View.VISIBLE);
                } else {
                    waitingUnreadView.setText("99+");
                    waitingUnreadView.setVisibility(View.VISIBLE);
                }
            } else {
                waitingUnreadView.setVisibility(View.GONE);
            }
        }
        unreadList = ChatManager.getIns().getMsgSessionListCount("-10006");
        if (unreadList != null && unreadList.size() > 0) {
            if (unreadList.get(0).getUnread() > 0) {
                if (unreadList.get(0).getUnread() <= 99) {
                    checkReplyUnreadView.setText("" + unreadList.get(0).getUnread());
                    checkReplyUnreadView.setVisibility(View.VISIBLE);
                } else {
                    checkReplyUnreadView.setText("99+");
                    checkReplyUnreadView.setVisibility(View.VISIBLE);
                }
            } else {
                checkReplyUnreadView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshUnread();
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
        ChatManager.getIns().removeMsgComingWatcher(this);
    }
}
