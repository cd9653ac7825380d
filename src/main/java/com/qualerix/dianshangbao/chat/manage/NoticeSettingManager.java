package com.qualerix.dianshangbao.chat.manage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.qualerix.dianshangbao.chat.model.InterruptConfigModel;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.bean.MsgPushBean;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.OaNetApi;

/**
 * Reads and changes the user's push / do-not-disturb settings on the server for one screen and
 * reports the results through a NoticeSettingCallback: the push switches (MsgPushBean), the
 * stored per-type / per-chat / per-room config (InterruptConfigModel) and the outcome of a change.
 */
public class NoticeSettingManager {

    private final User user;
    private NoticeSettingCallback callback;

    public NoticeSettingManager(User user) {
        this.user = user;
    }

    public void setCallback(NoticeSettingCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads the push switches of appType / pushScene and the stored do-not-disturb config.
     */
    public void getDistrubMsg(final String appType, final String pushScene) {
        if (user == null) {
            return;
        }
        OaNetApi.getIns().getMessageFree(user.getVisit_id(), user.getUser_id(), appType, pushScene,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String result, String body) {
                        String data = readData(body);
                        if (data == null || callback == null) {
                            return;
                        }
                        try {
                            MsgPushBean bean = new Gson().fromJson(data, MsgPushBean.class);
                            if (bean != null) {
                                callback.callBackResult(bean);
                            }
                        } catch (Exception e) {
                            AppLog.w("notice_setting", "bad push setting: " + data);
                        }
                    }

                    @Override
                    public boolean fail(String result, String body) {
                        return false;
                    }
                }, String.class);
        OaNetApi.getIns().getMessageInterrupting(user.getVisit_id(), user.getUser_id(),
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String result, String body) {
                        String data = readData(body);
                        if (data == null || callback == null) {
                            return;
                        }
                        try {
                            InterruptConfigModel config = new Gson().fromJson(data, InterruptConfigModel.class);
                            if (config != null) {
                                callback.callbackForSetting(config);
                            }
                        } catch (Exception e) {
                            AppLog.w("notice_setting", "bad interrupt config: " + data);
                        }
                    }

                    @Override
                    public boolean fail(String result, String body) {
                        return false;
                    }
                }, String.class);
    }

    /**
     * Changes one push switch. pushStatus "1" switches push on. The callback gets the push state
     * now in force (the new one on success, the old one on failure) and appType as a number.
     *
     * @param imNo   IM number of a single chat, or empty
     * @param roomNo room name of a group chat, or empty
     */
    public void distrubMsgSet(final String appType, String pushScene, final String pushStatus, String imNo, String roomNo) {
        if (user == null) {
            return;
        }
        final boolean pushOn = "1".equals(pushStatus);
        OaNetApi.getIns().messageFree(user.getVisit_id(), user.getUser_id(), appType, pushScene, pushStatus, imNo, roomNo,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String result, String body) {
                        report(readData(body) != null ? pushOn : !pushOn);
                    }

                    @Override
                    public boolean fail(String result, String body) {
                        report(!pushOn);
                        return false;
                    }

                    private void report(boolean state) {
                        if (callback != null) {
                            callback.oprationSettingCallback(state, toInt(appType));
                        }
                    }
                }, String.class);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the "data" part of a {"code":0,"data":...} reply (as text, "" when absent), or null
     * when the reply is empty or reports an error code.
     */
    private static String readData(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            String code = json.optString("code", "0");
            if (!"0".equals(code) && !"200".equals(code)) {
                return null;
            }
            Object data = json.opt("data");
            return data == null ? "" : data.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Results of NoticeSettingManager requests, delivered on the callback thread of HttpManager.
     */
    public interface NoticeSettingCallback {
        void callBackResult(MsgPushBean msgPushBean);

        void callbackForSetting(InterruptConfigModel interruptConfigModel);

        void oprationSettingCallback(boolean pushOn, int type);
    }
}
