/*
 * Lets the user switch new-message notification, sound and vibration on or off with three images
 * that show the message_on or message_off drawable. initViews draws each image from the state
 * TopMessage currently holds, then init builds a NoticeSettingManager for the current user and
 * asks it for the current disturb setting. Toggling new messages also moves sound and vibration to
 * the same new state and sends the change through the manager. The manager's operation callback
 * then rewrites the new-message state. onCreate runs initViews before init so the image fields are
 * set before any manager callback can use them.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qualerix.dianshangbao.chat.manage.NoticeSettingManager;
import com.qualerix.dianshangbao.chat.model.InterruptConfigModel;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.hrm.R;
import com.qualerix.hrm.bean.MsgPushBean;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;

/**
 * 消息通知设置
 */
public class NoticeSettingActivity extends BaseActivity implements View.OnClickListener , CommonToolbarListener{

    private CommonToolBar toolBar;

    private ImageView newMessageImage;
    private ImageView soundImage;
    private ImageView shakenImage;
    private NoticeSettingManager manager;
    /**
     * Holds the config delivered by callbackForSetting; it stays null until that callback arrives.
     */
    private InterruptConfigModel model = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        initViews();
        init();
    }

    private void init() {
        manager = new NoticeSettingManager(DataManager.getInstance(this).getUser());
        DataManager.getInstance(this).getUser();
        manager.setCallback(new NoticeSettingManager.NoticeSettingCallback() {
            @Override
            public void callBackResult(MsgPushBean msgPushBean) {

            }

            @Override
            public void callbackForSetting(InterruptConfigModel interruptConfigModel) {
                model = interruptConfigModel;
            }

            @Override
            public void oprationSettingCallback(boolean isSuc, int type) {
                // Only operation type 2 changes the UI. The new-message state is set to the
                // inverse of isSuc, so a reported success stores false and a failure stores true.
                if (type == 2) {
                    TopMessage.noticeSetting(newMessageImage, 10, !isSuc);
                }
            }
        });
        // Requests the current setting with the same "2" first argument that distrubMsgSet uses in
        // onClick.
        manager.getDistrubMsg("2", "");
    }

    private void initViews() {
        newMessageImage = (ImageView) findViewById(R.id.notice_setting_new_message_disturb);
        soundImage      = (ImageView) findViewById(R.id.notice_setting_sound_disturb);
        shakenImage     = (ImageView) findViewById(R.id.notice_setting_shaken_disturb);

        toolBar = getToolBar();
        toolBar.setTitle("消息通知");
        toolBar.setmListener(this);
        toolBar.showLeftImageView();

        newMessageImage.setOnClickListener(this);
        shakenImage.setOnClickListener(this);
        soundImage.setOnClickListener(this);

        // Id 10 is the key under which TopMessage keeps the new-message state; the toggle in
        // onClick and the callback in init use the same key.
        newMessageImage.setImageResource(TopMessage.getNoticeSetting(10) ?R.drawable.message_on : R.drawable.message_off);
        shakenImage.setImageResource(TopMessage.getShakenNoticeSetting() ? R.drawable.message_on : R.drawable.message_off);
        soundImage.setImageResource(TopMessage.getSoundNoticeSetting() ? R.drawable.message_on : R.drawable.message_off);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notice_setting_new_message_disturb:
                // Sound and vibration follow the new-message switch's new value: when it is off
                // now, both are turned on, and when it is on, both are turned off.
                if(!TopMessage.getNoticeSetting(10)){
                    TopMessage.soundNoticeSetting(soundImage,true);
                    TopMessage.shakenNoticeSetting(shakenImage,true);
                }else{
                    TopMessage.soundNoticeSetting(soundImage,false);
                    TopMessage.shakenNoticeSetting(shakenImage,false);
                }
                // Reads the state before the flip on the next line, so "2" is sent when switching
                // on and "1" when switching off. Moving the flip above this call would invert the
                // value sent.
                manager.distrubMsgSet("2", "",
                        !TopMessage.getNoticeSetting(10) ? "2" : "1", "","");
                TopMessage.noticeSetting(newMessageImage, 10, !TopMessage.getNoticeSetting(10));
                break;
            case R.id.notice_setting_sound_disturb:
                // Sound and vibration toggle on their own and are only stored through TopMessage;
                // nothing is sent to the server.
                TopMessage.soundNoticeSetting(soundImage, TopMessage.getSoundNoticeSetting() ? false : true);
                break;
            case R.id.notice_setting_shaken_disturb:
                TopMessage.shakenNoticeSetting(shakenImage, TopMessage.getShakenNoticeSetting() ? false : true);
                break;
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // Closing the screen is all the back arrow does; the other toolbar hooks do nothing.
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
