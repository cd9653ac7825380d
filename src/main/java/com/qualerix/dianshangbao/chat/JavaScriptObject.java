/*
 * Exposes methods that scripts in a WebView page can call because of @JavascriptInterface. The
 * current user is read once when the object is built. Its ids are returned to the page, and a
 * login-success call closes the scan activity.
 */
package com.qualerix.dianshangbao.chat;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import unnamed.ToastUtil2;

public class JavaScriptObject {
    private ScanCodeActivity mContxt;
    private User user = null;
    public JavaScriptObject(Activity context) {
        // The context must be a ScanCodeActivity or the cast throws. The user is a snapshot, so
        // later login changes are not seen.
        mContxt = (ScanCodeActivity)context;
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
    }

    //获取本地visitId
    @JavascriptInterface
    public String ecb_visitId(){
        return user.getVisit_id();
    }

    @JavascriptInterface
    public String ecb_userId(){
        return user.getUser_id();
    }

    @JavascriptInterface
    public void ecb_loginSuccess(){
        ToastUtil2.show("登录成功");
        if(mContxt != null){
            mContxt.finish();
        }
    }
    @JavascriptInterface
    public void showcontacts() {
    }
}
