package com.qualerix.dianshangbao.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.ExecutorManager;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;

/**
 * Renames a group chat. Opened with the shown group name ("roomname") and the room name
 * ("roomnum"); "保存" changes the room's name on the XMPP server, updates the local session and
 * tells the group.
 */
public class UpdateGroupInfoActivity extends BaseActivity {

    private static final int MAX_NAME_LENGTH = 30;

    private UpdateGroupInfoActivity instance;
    private EditText groupNameEdit;
    private String roomName;
    private String roomNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_info);
        instance = this;
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            roomName = extras.getString("roomname");
            roomNum = extras.getString("roomnum");
        }
        initTitle();
        groupNameEdit = (EditText) findViewById(R.id.group_name_edit);
        if (!TextUtils.isEmpty(roomName)) {
            groupNameEdit.setText(roomName);
            groupNameEdit.setSelection(roomName.length());
        }
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("修改群名称");
        setRightTextContent("保存");
    }

    @Override
    protected void rightTextOnClick() {
        final String newName = groupNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil2.show("群名称不能为空");
            return;
        }
        if (newName.length() > MAX_NAME_LENGTH) {
            ToastUtil2.show("群名称不能超过" + MAX_NAME_LENGTH + "个字");
            return;
        }
        if (newName.equals(roomName) || TextUtils.isEmpty(roomNum)) {
            finish();
            return;
        }
        hideSoftKeyboard();
        LoadingDialog.showWaittingDialog(instance);
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                SmackManager.getInstance().modifyRoomInfo(roomNum, newName, "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.closeWaittingDialog();
                        ChatManager.getIns().updateGroupName(roomNum, newName);
                        String user = DataManager.getInstance(instance).getUser().getName();
                        GroupChatManager.getIns().sendGroupDeal(roomNum, user + "修改群名为\"" + newName + "\"", newName, true);
                        finish();
                    }
                });
            }
        });
    }
}
