/*
 * Receives events from the Getui push SDK service and forwards them into the app. Each
 * pass-through message is acknowledged back to Getui, decoded to text and rebroadcast inside this
 * package, where GeTuiBroadcastReceiver turns it into a notification, and every message also
 * triggers a chat connection check. A newly issued client id is stored in several app-wide
 * settings and uploaded to the server together with the current user id. Command results for tag
 * setting and feedback are only logged.
 */
package com.qualerix.hrm.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LogUtils;
import unnamed.OaNetApi;
import unnamed.ScreenUtil;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    /**
     * Holds the context passed to the most recent onReceiveMessageData call.
     */
    private Context appContext;

    /**
     * Only logs the process id of the push service.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        AppLog.w("GetuiSdkDemo", "onReceiveServicePid -> " + pid);
    }

    /**
     * Handles one pass-through message: reports receipt to Getui through sendFeedbackMessage with
     * action id 90001, logs the message metadata, and rebroadcasts the payload if there is one.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息的处理
        appContext = context;
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context,
                taskid, messageid, 90001);
        AppLog.w("GetuiSdkDemo", "call sendFeedbackMessage = "
                + (result ? "success" : "failed"));
        AppLog.w("GetuiSdkDemo",
                "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = "
                        + taskid + "\nmessageid = " + messageid + "\npkg = "
                        + pkg + "\ncid = " + cid);
        if (payload == null) {
            AppLog.w("GetuiSdkDemo", "receiver payload = null");

        } else {
            // The payload bytes are decoded with the platform default charset.
            String data = new String(payload);
            AppLog.w("GetuiSdkDemo", "receiver payload = " + data);

            Intent intent = new Intent();
            intent.setAction("com.qualerix.hrm.pushservice.GeTuiBroadcast");
            // setPackage limits delivery to receivers in this app, so the payload does not reach
            // other apps.
            intent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            // The text is carried under the key "data", which GeTuiBroadcastReceiver reads back
            // and parses as JSON.
            bundle.putString("data", data);
            intent.putExtras(bundle);
            // No receiver permission is required, and receivers in this package get the ordered
            // broadcast one at a time in priority order.
            context.sendOrderedBroadcast(intent,null);
        }
        // Runs after every message, including those with a null payload.
        ChatManager.getIns().pushCheckConn();
    }

    /**
     * Action 1 routes the client id to the registration branch of dispatchClientEvent.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        AppLog.w("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = "
                + clientid);

        dispatchClientEvent(clientid, 1, context);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLog.w("GetuiSdkDemo", "onReceiveOnlineState -> "
                + (online ? "online" : "offline"));
    }

    /**
     * Each cast relies on the message subclass matching its action code; any other action is only
     * logged.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        AppLog.w("GetuiSdkDemo", "onReceiveCommandResult -> "
                + cmdMessage);

        int action = cmdMessage.getAction();

        // 10009: 设置标签回执, 10006: 第三方回执
        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }

    }

    /**
     * Maps a tag-setting result code to a description for logging. The code string is parsed as an
     * integer, and a code that is not listed, such as 20007, keeps the default unknown-error text.
     */
    private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        AppLog.w("GetuiSdkDemo", "settag result sn = " + sn + ", code = "
                + code + ", text = " + text);
    }

    /**
     * Logs every field of a feedback receipt without changing any state.
     */
    private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        AppLog.w("GetuiSdkDemo",
                "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = "
                        + taskid + "\nactionid = " + actionid + "\nresult = "
                        + result + "\ncid = " + cid + "\ntimestamp = "
                        + timestamp);
    }

    /**
     * 分发处理客户端发送过来的指令
     */
    private void dispatchClientEvent(String message, int action, Context context) {
        // Action 0 treats message as a JpushMessageModel in JSON and hands it to PushJumpManager.
        // Action 1 treats message as a client id. Any other action does nothing.
        switch (action) {
            case 0:
                if(!TextUtils.isEmpty(message))
                {
                    JpushMessageModel messageModel = null;
                    try {
                        // A parse failure is caught and printed, so malformed JSON skips the jump
                        // without an error.
                        messageModel = new Gson().fromJson(message,JpushMessageModel.class);
                        if(messageModel!=null)
                        {
                            PushJumpManager.JumpManage(context,messageModel);


                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                break;
            // The client id is saved as the notification id in system settings, uploaded with the
            // user id, stored through ScreenUtil under "getui_push", and set on UserCenter. The
            // upload is asynchronous, so the two later steps run before the server replies.
            case 1:

                LogUtils.w("regui", message + "----" + DataManager.getInstance(BaseApplication.getInstance()).getUserID());
                DataManager.getInstance(BaseApplication.getInstance()).getSystemSettingManager().setNotifactionId(message);
                // Concatenating with "" turns the user id into a String whatever its type; for
                // example, 42 becomes "42".
                uploadJPushRegisterId(("" + DataManager.getInstance(BaseApplication.getInstance()).getUserID()), message);
                ScreenUtil.setPushId("getui_push",message);
                UserCenter.getIns().setNotifactionId(message);


                break;
        }

    }

    /**
     * 向服务器上传jPush的RegisterId
     */
    private void uploadJPushRegisterId(String staff, String message) {

        // A null or empty id is not uploaded and no callback is registered.
        if (!TextUtils.isEmpty(message)) {

            AppLog.w("jpush", staff + "---" + message);
            OaNetApi.getIns().upLoadJPushRegisterId(staff, message, new ResponseCallback<String>() {
                @Override
                public boolean fail(String flag, String msg) {
                    // On failure the uploaded flag stays unset.
                    return false;
                }

                @Override
                public void successful(String flag, String msg) {
                    Log.d("AiJu", msg);
                    AppLog.e("upLoadJPushRegisterId________________1", msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // If "code" is absent, getString throws a JSONException, which is caught
                        // below and leaves the flag unchanged. Only "0" counts as success: a
                        // response of {"code":"0"} sets the flag, while {"code":"1"} does not.
                        String successFlag = jsonObject.getString("code");
                        if (successFlag.equals("0")) {
                            AppLog.e("upLoadJPushRegisterId", msg);
                            DataManager.getInstance(BaseApplication.getInstance()).getSystemSettingManager().setHasUpLoadJPushId(true);



                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, String.class);

        }

    }


}
