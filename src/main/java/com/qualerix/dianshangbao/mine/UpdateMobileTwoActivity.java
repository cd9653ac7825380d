/*
 * The next text checks only that the number is not empty. It then calls sendCode with the cached
 * user's visit_id and user_id, the new number, the actionNames[1] entry and the password step one
 * stored. Step three opens only from the success callback on code "0", and it gets the number as
 * the "phone" extra it reads back. Nothing is stored locally in this step; the account's phone
 * changes only in step three.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.qualerix.dianshangbao.AppConfig;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

/**
 * Second step of changing the phone account. It takes the new number, requests an SMS code for it
 * with the step-one password, and opens step three once the code is sent.
 */
public class UpdateMobileTwoActivity extends BaseActivity {
    private UpdateMobileTwoActivity activity;
    private EditText newMobileInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile_two);
        baseInit();

    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;

        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBack_imgHide();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("更换手机账号");
        setRightTextContent("下一步");
        setRightTextShow();
        setBack_textShow();
        setBackTextContent("上一步");
    }

    @Override
    protected void rightTextOnClick() {
        String mobileNumber = newMobileInput.getText().toString();
        // Only emptiness is checked here; when the server rejects the number with a non-zero code,
        // its message shows as a toast.
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtil2.show("新手机号不能为空");
        } else {
            // The password is read when the button is pressed, so it holds whatever step one last
            // saved.
            requestSmsCode(mobileNumber, UpdateMobileOneActivity.password);
        }
    }

    @Override
    protected void backTextOnClick() {
        finish();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        newMobileInput = (EditText) findViewById(R.id.newmobile);
    }

    /**
     * 请求向新手机号发送短信验证码
     */
    private void requestSmsCode(final String mobileNumber, String password) {
        // The ids come from the cached User as it is at the moment of the request.
        User u = DataManager.getInstance(this).getUser();
        String visit_id = u.getVisit_id();
        String user_id = u.getUser_id();
        AccountApi.getIns().sendCode(visit_id, user_id, mobileNumber,
                AppConfig.actionNames[1], password, new ResponseCallback<String>() {
                    @Override
                    public void successful(String url, String result) {
                        LoadingDialog.closeWaittingDialog();
                        // The raw reply is logged under the "code_post" tag before it is parsed.
                        AppLog.warn("code_post", result);

                        // Code "0" opens step three with the new number; any other code shows the
                        // server's message. A reply that is not JSON shows the network-error toast.
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.getString("code").equals("0")) {
                                Bundle extras = new Bundle();
                                // The key "phone" must match getStringExtra("phone") in
                                // UpdateMobileThreeActivity.initViews; with any other key, step
                                // three would get a null number.
                                extras.putString("phone", mobileNumber);
                                show(activity, UpdateMobileThreeActivity.class, extras);
                            } else {
                                ToastUtil2.show(jo.getString("message"));
                            }
                        } catch (Exception e) {
                            // A parse failure prints the stack trace to the log as well as showing
                            // the toast.
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }
                    }


                    @Override
                    public boolean fail(String url, String msg) {
                        return false;
                    }
                }, String.class);
    }


    @Override
    protected void onStart() {
        super.onStart();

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
    }

}
