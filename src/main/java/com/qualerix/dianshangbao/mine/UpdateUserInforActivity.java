/*
 * Editor for one text field of the user profile. The launching intent gives the starting value
 * ("name"), the screen title ("title") and the field key sent to the server ("key"). Saving
 * refuses empty input, checks the email format when the key is "email", and posts the key and
 * value with updateUserInfo. A code "0" reply sets RESULT_OK and closes the screen. The back arrow
 * and the back key also close with RESULT_OK and an empty intent, so the caller gets the same
 * result whether or not anything was saved.
 */
package com.qualerix.dianshangbao.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import org.json.JSONObject;

import unnamed.RegexUtil;
import unnamed.AccountApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

public class UpdateUserInforActivity extends BaseActivity {
    private UpdateUserInforActivity activity;
    private EditText contentInput;
    /**
     * All three are read from the extras in baseInit, before initTitle and initViews use title and
     * initialValue.
     */
    private String title, key, initialValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_infor);
        baseInit();

    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        Bundle bundle = new Bundle();
        // getExtras replaces the Bundle created on the line above; the launching intent must carry
        // extras, because the reads below need a non-null Bundle.
        bundle = getIntent().getExtras();
        initialValue = bundle.getString("name");
        title = bundle.getString("title");
        key = bundle.getString("key");

        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBack_imgShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent(title);
        setRightTextContent("保存");
        setRightTextShow();
    }

    @Override
    protected void titleBtnBack() {

        Intent mIntent = new Intent();

        activity.setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void rightTextOnClick() {
        final String content = contentInput.getText().toString();

        if (TextUtils.isEmpty(content)) {
            ToastUtil2.show("输入内容不能为空");
        } else {

            // Only the "email" key gets a format check through RegexUtil.isEmail; every other key
            // is sent as typed.
            if (key.equals("email")) {

                if (!RegexUtil.isEmail(content)) {
                    ToastUtil2.show("邮箱格式不正确");
                } else {
                    LoadingDialog.showWaittingDialog(activity);
                    // The visit_id comes from the cached User and the user id from getUserID,
                    // turned into text with + "".
                    AccountApi.getIns().updateUserInfo(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", key, content, new ResponseCallback<String>() {
                        @Override
                        public void successful(String url, String result) {
                            LoadingDialog.closeWaittingDialog();
                            // The raw reply is logged under the "login_post" tag before it is
                            // parsed.
                            AppLog.warn("login_post", result);

                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.getString("code");

                                // Any non-zero code shows the fixed failure toast rather than the
                                // server's message.
                                if (code.equals("0")) {
                                    ToastUtil2.show("修改成功");
                                    Intent mIntent = new Intent();

                                    activity.setResult(RESULT_OK, mIntent);
                                    finish();
                                } else {
                                    ToastUtil2.show("修改失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.show("网络异常");
                            }
                        }

                        @Override
                        public boolean fail(String url, String msg) {
                            LoadingDialog.closeWaittingDialog();
                            return false;
                        }
                    }, String.class);
                }
            } else {
                LoadingDialog.showWaittingDialog(activity);
                // The same request and reply handling as the email branch, without the format
                // check.
                AccountApi.getIns().updateUserInfo(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", key, content, new ResponseCallback<String>() {
                    @Override
                    public void successful(String url, String result) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.warn("login_post", result);

                        try {
                            JSONObject jo = new JSONObject(result);
                            String code = jo.getString("code");

                            if (code.equals("0")) {
                                ToastUtil2.show("修改成功");

                                Intent mIntent = new Intent();

                                activity.setResult(RESULT_OK, mIntent);
                                finish();
                            } else {
                                ToastUtil2.show("修改失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String url, String msg) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
            }


        }


    }

    /**
     * 初始化布局
     */
    private void initViews() {
        contentInput = (EditText) findViewById(R.id.content);
        // Prefills the field with the "name" extra so the user edits the current value rather than
        // typing it from scratch.
        contentInput.setText(initialValue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here instead of by the default, so leaving this way also returns
        // RESULT_OK, as the title back arrow does in titleBtnBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent mIntent = new Intent();

            activity.setResult(RESULT_OK, mIntent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
