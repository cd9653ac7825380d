/*
 * Looks up a user by the typed username and opens a chat with them. The reply's "data" field is a
 * JSON string whose "result" is parsed by Gson into UserInfoDetailVo. Its id, nickname and picture
 * go to ChatActivity with a fixed distance of "100", and this screen then finishes. It extends the
 * plain Activity, so none of the base title-bar setup runs here.
 */
package com.qualerix.dianshangbao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.ChatActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserInfoDetailVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class GetUserInfoActivity extends Activity {

    private EditText usernameEt;
    private LinearLayout loginDealBtn;
    private GetUserInfoActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_user_info);
        activity = this;
        usernameEt = (EditText) findViewById(R.id.username);
        loginDealBtn = (LinearLayout) findViewById(R.id.login_deal);
        loginDealBtn.setOnClickListener(new GetUserInfoClickListener());
    }

    private void queryUserInfo() {
        // The username is sent as typed, without trimming and even when empty.
        String username = usernameEt.getText().toString();
        LoadingDialog.showWaittingDialog(activity);
        UserApi.getIns().getUserInfo(username, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String body) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("http_post", body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Any code other than "0" shows a failure toast and keeps the user on this
                    // screen.
                    if (jsonObject.getString("code").equals("0")) {
                        String data = jsonObject.getString("data");
                        jsonObject = new JSONObject(data);
                        data = jsonObject.getString("result");
                        Gson gson = new Gson();
                        UserInfoDetailVo vo = gson.fromJson(data, UserInfoDetailVo.class);
                        // A null parse result closes the dialog but opens nothing and shows no
                        // message.
                        if (vo != null) {
                            AppLog.w("http_post", vo.getUser_id() + "");
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", vo.getUser_id() + "");
                            bundle.putString("nickName", vo.getNickname());
                            bundle.putString("avatarurl", vo.getPic());
                            bundle.putString("distance", "100");
                            BaseActivity.show(activity, ChatActivity.class, bundle, true);
                            activity.finish();
                        }
                    } else {
                        ToastUtil2.show("获取失败");
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or lacks the expected fields ends here with a
                    // network-error toast.
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
            }

            @Override
            public boolean fail(String tag, String body) {
                return false;
            }
        }, String.class);
    }


    /**
     * Routes clicks from the login_deal button to queryUserInfo; other ids do nothing.
     */
    class GetUserInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_deal:
                    queryUserInfo();
                    break;
            }
        }
    }
}
