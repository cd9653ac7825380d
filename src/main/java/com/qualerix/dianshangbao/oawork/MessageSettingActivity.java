/*
 * Shows and changes two settings for one system message type: pinning its chat and a
 * do-not-disturb switch. onCreate first runs baseInit, which binds the views. It then runs
 * applyMessageType, which reads the type and im_no extras, picks the label, icon and notice scene,
 * draws both toggles from TopMessage and builds the NoticeSettingManager. Last comes
 * initNoticeManager, which asks the server for the disturb config. This order matters because each
 * step uses views or fields set by the step before it. The server config comes back through the
 * manager callback and can redraw the disturb toggle.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.manage.NoticeSettingManager;
import com.qualerix.dianshangbao.chat.model.InterruptConfigModel;
import com.qualerix.dianshangbao.chat.model.InterruptNoticeModel;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.hrm.R;
import com.qualerix.hrm.bean.MsgPushBean;
import com.my.baselibrary.manage.datamanage.DataManager;

/**
 *
 * Description : 消息免打扰
 */
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView messageImage;
    private TextView tipText;
    private int initialType = 1;
    private int msgType = 0;
    private ImageView topToggle;
    private ImageView disturbToggle;
    private String userId = "0";
    private String imNo = "";
    private NoticeSettingManager noticeManager;
    /**
     * Server entry for this message type. It is taken from the config in applyInterruptConfig or
     * created on the first save, and its value is "0" for on and "1" for off.
     */
    private InterruptNoticeModel interruptNotice = null;
    private InterruptConfigModel interruptConfig = null;
    /**
     * Scene number sent with every disturb request; it stays -1 until applyMessageType maps the
     * type.
     */
    private int noticeScene = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);

        baseInit();
        applyMessageType();
        initNoticeManager();
    }

    private void applyMessageType() {
        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        msgType = bundle.getInt("type");
        userId = bundle.getString("userid");
        imNo = bundle.getString("im_no");
        // Types and scenes do not match numerically: type 1 gives scene 1, 3 gives 2, 2 gives 3,
        // 10002 gives 5, and any other type gives 4. For example, type 3 shows 工作汇报 and queries
        // scene 2.
        if(msgType == 1){
            tipText.setText("待处理工作");
            messageImage.setImageResource(R.drawable.no_deal_work);
            noticeScene = 1;
        }else if(msgType == 3){
            tipText.setText("工作汇报");
            messageImage.setImageResource(R.drawable.work_report);
            noticeScene = 2;
        }else if(msgType == 2){
            tipText.setText("收到回复");
            messageImage.setImageResource(R.drawable.reply_msg_img);
            noticeScene = 3;
        }else if(msgType == 10002){
            tipText.setText("暖心关怀");
            messageImage.setImageResource(R.mipmap.heart_care_msg);
            noticeScene = 5;
        }else{
            tipText.setText("电商小宝");
            messageImage.setImageResource(R.drawable.reply_msg_img);
            noticeScene = 4;
        }
        topToggle.setImageResource(TopMessage.getChatSet(imNo) ? R.drawable.message_on : R.drawable.message_off );
        disturbToggle.setImageResource(TopMessage.getNoticeSetting(msgType) ? R.drawable.message_on : R.drawable.message_off);
        noticeManager = new NoticeSettingManager(DataManager.getInstance(this).getUser());
    }
    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setChat_setShow();
        setTitleContent("消息设置");
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        initTitle();
        messageImage = (ImageView) findViewById(R.id.message_set_img);
        tipText = (TextView) findViewById(R.id.message_tip);
        topToggle = (ImageView) findViewById(R.id.message_setting_top);
        disturbToggle = (ImageView) findViewById(R.id.message_setting_disturb);
        topToggle.setOnClickListener(this);
        disturbToggle.setOnClickListener(this);
    }
    //获取免打扰设置
    private void initNoticeManager() {
        // Requests the disturb config for noticeScene with the fixed first argument "2". The
        // returned config is handled by callbackForSetting.
        noticeManager.getDistrubMsg("2", noticeScene+"");
        noticeManager.setCallback(new NoticeSettingManager.NoticeSettingCallback() {
            @Override
            public void callBackResult(MsgPushBean result) {

            }

            @Override
            public void callbackForSetting(InterruptConfigModel interruptConfig) {
                MessageSettingActivity.this.interruptConfig = interruptConfig;
                applyInterruptConfig();
            }

            @Override
            public void oprationSettingCallback(boolean success, int resultType) {
                if (resultType != 1) {
                    TopMessage.noticeSetting(disturbToggle, resultType, !success);

                }
            }
        });
    }
    //应用免打扰设置
    private void applyInterruptConfig() {
        // Checks each config_push entry whose type string equals msgType. A value of "1" draws the
        // switch off and anything else draws it on. For example, msgType 2 with entry {type "2",
        // value "0"} stores that entry and draws on. With no match, the toggle keeps the state
        // drawn from TopMessage.
        if (interruptConfig != null) {
            if (interruptConfig.getConfig_push() != null && interruptConfig.getConfig_push().size() > 0) {
                for (int i = 0; i < interruptConfig.getConfig_push().size(); i++) {
                    if (interruptConfig.getConfig_push().get(i).getType().equals(msgType + "")) {
                        interruptNotice = interruptConfig.getConfig_push().get(i);
                        boolean isOn = !interruptConfig.getConfig_push().get(i).getValue().equals("1");
                        TopMessage.noticeSetting(disturbToggle, msgType, isOn);
                    }
                }
            }
        }
    }

    private void saveDisturbSetting(boolean isOn) {
        if (interruptNotice == null) {
            interruptNotice = new InterruptNoticeModel();
            interruptNotice.setType(msgType + "");
        }
        // The local model and the request use opposite codes: turning on stores "0" but sends "1".
        interruptNotice.setValue(isOn ? "0" : "1");
        noticeManager.distrubMsgSet("2", noticeScene+"", isOn ? "1" : "0", "", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_setting_top:
                TopMessage.chatSet(topToggle, imNo);
                break;
            case R.id.message_setting_disturb:
                // isOn is the opposite of the stored setting, so each tap flips it. The request is
                // sent before TopMessage redraws the toggle with the same flipped value.
                boolean isOn = !TopMessage.getNoticeSetting(msgType);
                saveDisturbSetting(isOn);
                TopMessage.noticeSetting(disturbToggle, msgType, !TopMessage.getNoticeSetting(msgType));
                break;

        }
    }
}
