/*
 * Collects a reply text and posts it through one of three server APIs, chosen by the scene given
 * in the launching Intent. baseInit sets a title bar with a 发表 text button, and loadExtrasAndFocus
 * copies the ids from the extras into fields, focuses the input and opens the keyboard. Tapping 发表
 * calls submitReply, which checks for text and picks the request by sceneType. Each request shows
 * a loading dialog, and on a response whose code is "0" it clears the input and finishes with
 * RESULT_OK. Leaving by the title back button or the back key also returns RESULT_OK with an empty
 * result extra.
 */
package com.qualerix.dianshangbao.oawork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.ReplyModel;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import unnamed.ReportRequest;
import unnamed.StringUtil;
import unnamed.TaskApi;
import unnamed.ToastUtil;

/**
 * 用于各种消息的评论
 */
public class NoticeReplyActivity extends BaseActivity implements View.OnClickListener {

    private EditText replyInput;
    /**
     * Holds this activity for use inside the Timer task and the response callbacks, where this
     * refers to the anonymous class.
     */
    private NoticeReplyActivity activity;
    private String targetName;
    private ReplyModel replyModel;
    /**
     * Selects the request in submitReply: values 1, 2, 3 and 5 are handled, and any other value
     * sends nothing.
     */
    private int sceneType;
    private int parentId;
    private int parentUid;
    private int receiveUid;
    /**
     * Sent as the reply id for comments (scene 1) and task replies (scene 2), but not for scenes 3
     * and 5.
     */
    private int replyPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_reply);
        activity = this;
        baseInit();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setChat_setShow();
        setTitleContent("回复");
        setRightTextContent("发表");
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        initTitle();

        loadExtrasAndFocus();
    }

    @Override
    protected void rightTextOnClick() {
        submitReply();
    }

    /**
     * The result is RESULT_OK with an empty result extra whether or not a reply was posted.
     * Callers therefore cannot tell a cancel from a successful send by the result code.
     */
    @Override
    protected void titleBtnBack() {
        Intent intent = new Intent();
        intent.putExtra("result", "");
        activity.setResult(RESULT_OK, intent);
        this.finish();
    }

    //载入参数，给EditText部件获取焦点，并弹输入键盘
    private void loadExtrasAndFocus() {
        // Requires the extras to be present. Ints missing from them read as 0, so an absent
        // receive_uid is sent as "0".
        Bundle bundle = new Bundle();
        bundle = this.getIntent().getExtras();
        sceneType = bundle.getInt("scene_type");
        replyPid = bundle.getInt("reply_pid");
        parentId = bundle.getInt("pid");
        parentUid = bundle.getInt("pid_uid");
        receiveUid = bundle.getInt("receive_uid");
        targetName = bundle.getString("name");
        AppLog.w("reply", "s---" + sceneType + "r---" + replyPid + "p---" + parentId + "pu---" + parentUid + "r---" + receiveUid);
        replyInput = (EditText) findViewById(R.id.reply_text);
        replyInput.requestFocus();
        replyInput.setHint("回复@" + targetName + ": ");

        // The keyboard request waits 500 ms on a Timer thread so the focused EditText is attached
        // to a shown window first. A showSoftInput call made during onCreate is commonly ignored.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(replyInput, 0);
            }
        }, 500);
    }

    //提交回复
    private void submitReply() {
        String replyText = replyInput.getText().toString();
        // Only zero-length text is rejected; whitespace-only text such as "  " is still posted.
        if (TextUtils.isEmpty(replyText)) {
            ToastUtil.show("内容不能为空");
        } else {
            // The int ids become strings here. For example, scene_type 5, pid 12 and receive_uid 7
            // give commitReply2("0", "5", text, "7", "12"). Scene 2 passes the parent id as the
            // task id.
            if (sceneType == 1) {
                sendComment(sceneType, parentId + "", parentUid + "", receiveUid + "", replyText, replyPid + "");
            } else if (sceneType == 3 || sceneType == 5) {
                commitReply2("0", sceneType + "", replyText, receiveUid + "", parentId + "");
            } else if (sceneType == 2) {
                sendTaskReply("0", replyText, receiveUid + "", parentId + "");
            }
        }
    }

    //如果sceneType＝＝1时执行：
    private void sendComment(int scene, String pid, String pidUid, String receiveUid, String replyText, String replayId) {
        LoadingDialog.showWaittingDialog(activity);
        // Sends the visit id, scene, the current user's id, parent id, parent owner id, receiver
        // id, text and reply id, and asks for the response body as a String.
        ReportRequest.getIns().addComment(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), scene, DataManager.getInstance(BaseApplication.getContext()).getUser().getUser_id() + "", pid, pidUid, receiveUid, replyText, replayId, new ResponseCallback<String>() {
            @Override
            public void successful(String message, String data) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("reply_post", data);
                JSONObject jobj = null;
                try {
                    // An unparsable body or a missing "code" key is caught, shows "网络异常" and keeps
                    // the screen open. Only code "0" toasts, clears the input and closes the
                    // screen; any other code shows "提交失败" and keeps the typed reply.
                    jobj = new JSONObject(data);
                    String code = jobj.getString("code");
                    if (code.equals("0")) {

                        ToastUtil.show("提交成功");
                        if (replyInput != null) {
                            replyInput.getText().clear();//清除回复
                        }
                        if (replyInput != null) {
                            replyInput.setHint("输入");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("result", "");
                        activity.setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.show("提交失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("网络异常");
                }

            }

            @Override
            public boolean fail(String message, String error) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    //如果sceneType＝＝3或5时执行：
    private void commitReply2(String isAgree, String scene, String content, String receiveUid, String pid) {
        // Takes the user id from getUserID(), whereas sendComment reads getUser().getUser_id().
        String visitId = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
        String userId = DataManager.getInstance(BaseApplication.getContext()).getUserID() + "";
        String copyId = "0";
        // receiveUid is built from an int, so it is never blank here and always replaces the "0"
        // default of copyId.
        if (StringUtil.isNotBlank(receiveUid)) {
            copyId = receiveUid;
        }
        LoadingDialog.showWaittingDialog(activity);
        OaNetApi.getIns().commitReply(visitId, userId, scene, pid, isAgree, content, copyId, new ResponseCallback<String>() {
            @Override
            public void successful(String message, String data) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("shenpi", data);
                // A blank body or a JSON error leaves the screen open after the loading dialog
                // closes. Only code "0" clears the input and finishes the screen; any other code
                // shows "提交失败".
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            if (replyInput != null) {
                                replyInput.getText().clear();//清除回复
                            }
                            if (replyInput != null) {
                                replyInput.setHint("输入");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("result", "");
                            activity.setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show("提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show("网络异常");
                    }
                }
            }

            @Override
            public boolean fail(String message, String error) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }


    /**
     * 接口任务回复
     *
     * @param isAgree
     * @param content
     * @param receiveUid
     */
    private void sendTaskReply(String isAgree, String content, String receiveUid, String taskId) {
        String visitId = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
        String userId = DataManager.getInstance(BaseApplication.getContext()).getUserID() + "";
        String copyId = "0";

        if (null != replyModel) {
            replyModel.getReceive_uid();
        }
        // receiveUid is built from an int, so it always replaces the "0" default.
        if (StringUtil.isNotBlank(receiveUid)) {
            copyId = receiveUid;
        }
        LoadingDialog.showWaittingDialog(activity);
        // replyPid comes from the field rather than a parameter. taskId carries the parent id
        // passed from submitReply.
        TaskApi.getIns().taskReply(visitId, userId, replyPid + "", "2", taskId, isAgree, content, copyId, new ResponseCallback<String>() {
            @Override
            public void successful(String message, String data) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("shenpi", data);
                // Unlike sendComment, a blank body returns without a toast after the dialog
                // closes, and only JSONException is caught.
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            if (replyInput != null) {
                                replyInput.getText().clear();
                            }//清除回复
                            if (replyInput != null) {
                                replyInput.setHint("输入");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("result", "");
                            activity.setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show("提交失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show("网络异常");
                    }
                }
            }

            @Override
            public boolean fail(String message, String error) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run after
        // this finish. Other keys go to the superclass.
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回按键
            Intent intent = new Intent();
            intent.putExtra("result", "");
            activity.setResult(RESULT_OK, intent);
            this.finish();
            ret = true;
        } else {//如果你的activity不需要处理事件，记着返回默认处理此事件
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
