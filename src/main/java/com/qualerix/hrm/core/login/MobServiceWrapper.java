/*
 * Routes two third-party login flows, ShareSDK platforms and the Taobao LoginService, into one
 * IAiJuLogin.oauthLogin call. authorize sets this object as the platform listener and requests
 * user info, and TaoBaoLogin opens the Taobao login screen with its own callback. Every SDK
 * result, from onComplete, onError, onCancel or the Taobao callback, is turned into a Message with
 * a what code and posted to UiHandler. The handler shows a toast, or shows the waiting dialog and
 * builds an OauthUser through one of the Login overloads. The context and the login receiver are
 * set once in the constructor and shared by all of these paths.
 */
package com.qualerix.hrm.core.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

import java.util.HashMap;

import unnamed.DialogUtil;

/**
 * 第三方登录认证。
 */
public class MobServiceWrapper implements PlatformActionListener {
    /**
     * Used for every toast and for the waiting dialog; the handler uses it on the main thread, and
     * TaoBaoLogin uses it on the calling thread.
     */
    private Context context;
    /**
     * Receives each OauthUser built by the Login overloads, which are reached only from UiHandler.
     */
    private IAiJuLogin login;
    /**
     * Gates log(); it starts true, so log() writes debug output under the tag "AiJu".
     */
    private boolean isLog = true;

    public MobServiceWrapper(Context context, IAiJuLogin login){
        this.context=context;
        this.login=login;
    }


    /**
     * The listener must be set before showUser, otherwise the user-info result would not reach
     * onComplete. showUser(null) reports back with action Platform.ACTION_USER_INFOR, the only
     * action the callbacks act on.
     */
    public void authorize(Platform plat){
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);

        if (plat.isAuthValid()) {
        }

        ShareSDK.removeCookieOnAuthorize(true);
        plat.showUser(null);
    }

    public void share(){
    }

    /**
     * Reads the user id and icon from the platform's local db, which the user-info request filled
     * in before onComplete fired, and uses the platform name as the source. Runs only after the
     * handler has shown the waiting dialog.
     */
    private void Login(Platform plat){
        OauthUser oauthUser=new OauthUser(plat.getDb().getUserId(), plat.getName(), plat.getDb().getUserIcon());
        login.oauthLogin(oauthUser);

    }
    /**
     * Uses the fixed source "taobao" and calls session.getUser() directly, so it needs a non-null
     * session; the handler checks for that before calling.
     */
    private void Login(Session session){
        OauthUser oauthUser=new OauthUser(session.getUserId(), "taobao", session.getUser().avatarUrl);
        login.oauthLogin(oauthUser);

    }
    /**
     * Bound to the main looper, so toasts, the dialog and oauthLogin run on the UI thread whatever
     * thread the SDK callbacks arrive on.
     */
    Handler UiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Error and cancel show the same text. The Taobao failure case shows a different
                // text and ignores the failure string carried in msg.obj.
                case MSG_AUTH_ERROR: {
                    Toast.makeText(context, "认证关闭", Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_CANCEL: {
                    Toast.makeText(context, "认证关闭", Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_TAOBAO_ERROR: {
                    Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
                }
                break;
                // A null session is skipped without a dialog or a toast, so the user sees nothing
                // happen.
                case MSG_TAOBAO_COMPLETE: {
                    Session session = (Session) msg.obj;
                    if(session!=null){
                        DialogUtil.showWaittingDialog(context);
                        Login(session);
                    }
                }
                break;
                // Same null rule as the Taobao case; the Platform object is needed because Login
                // reads its db.
                case MSG_AUTH_COMPLETE: {
                    Platform plat = (Platform) msg.obj;
                    if(plat!=null){
                        DialogUtil.showWaittingDialog(context);
                        Login(plat);
                    }
                }
                break;
            }
            // Codes with no case, such as 1 and 2, reach only this call.
            super.handleMessage(msg);
        }
    };

    /**
     * Dispatch codes for UiHandler's switch, so each value must stay distinct. Codes 1
     * (MSG_USERID_FOUND) and 2 (MSG_LOGIN) have no case in handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_TAOBAO_COMPLETE = 6;
    private static final int MSG_TAOBAO_ERROR = 7;
    private static final int MSG_USERID_FOUND = 1;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Results for any other action on the same platform are dropped. The platform goes in
        // msg.obj so the handler can read its db.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg=new Message();
            msg.what=MSG_AUTH_COMPLETE;
            msg.obj=platform;
            UiHandler.sendMessage(msg);

        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The toast is only posted for the user-info action, but the stack trace is printed for
        // every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UiHandler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Other actions are cancelled silently.
        if (action == Platform.ACTION_USER_INFOR) {
            UiHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }
    private void log(String msg){
        if(isLog){
            Log.d("AiJu",msg);
        }
    }

    /**
     * If the service lookup returns null, a toast is shown and no login starts. On success the
     * Session is posted with code 6. On failure only the message string is posted with code 7; the
     * int code is dropped.
     */
    public void TaoBaoLogin(Activity activity) {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        if(loginService!=null){
            loginService.showLogin(activity, new LoginCallback() {

                @Override
                public void onSuccess(Session session) {
                    Message msg=new Message();
                    msg.what=MSG_TAOBAO_COMPLETE;
                    msg.obj=session;
                    UiHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int i, String s) {
                    Message msg=new Message();
                    msg.what=MSG_TAOBAO_ERROR;
                    msg.obj=s;
                    UiHandler.sendMessage(msg);
                }
            });
        }else{
            Toast.makeText(context,"淘宝初始化异常",Toast.LENGTH_SHORT).show();
        }
    }

}
