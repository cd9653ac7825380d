/*
 * Collects a nickname after sign-up and, depending on the "action" extra, either creates a company
 * under that nickname or sets the user's team nickname. onCreate loads the layout and calls
 * baseInit, which stores the activity reference, configures the title bar and runs initViews to
 * read the "c_name" and "action" extras and bind the views. Tapping login_deal runs
 * submitNickName, which rejects an empty nickname and otherwise calls addCompany or addName on
 * UserApi. On a reply whose "code" is "0", either path opens MainActivity and finishes this
 * screen, and the addName path also updates the cached user's name.
 */
package com.qualerix.dianshangbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserInfoVo;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import org.json.JSONObject;

import unnamed.UserApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

public class WriteNickNameActivity extends BaseActivity {


    /**
     * Held so the anonymous response callbacks can start MainActivity and finish this screen; it
     * is set in baseInit before the click listener is registered.
     */
    private WriteNickNameActivity activity;
    private EditText nickNameInput;
    private TextView tipView;

    private String companyName;
    /**
     * The value "create" selects the company-creation path in both initViews and submitNickName,
     * and any other value selects the team-nickname path; equals is called on it directly, so the
     * extras have to carry it.
     */
    private String action;//页面使用类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_nick_name);
        // Runs after setContentView because initViews looks up views in that layout.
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
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();

        setTitleContent("填写昵称");
    }


    /**
     * 初始化页面内控件
     */
    private void initViews() {

        Bundle bundle = new Bundle();
        // The first Bundle is discarded; both values come from the launching intent's extras.
        bundle = getIntent().getExtras();
        companyName = bundle.getString("c_name");
        action = bundle.getString("action");

        nickNameInput = (EditText) findViewById(R.id.nick_name);
        findViewById(R.id.login_deal).setOnClickListener(new NickNameClickListener());
        tipView = (TextView) findViewById(R.id.nick_tip);

        // Only the prompt text changes here: "create" says the company is finished once a nickname
        // is entered, and any other action asks for the nickname used in the team.
        if (action.equals("create"))
            tipView.setText("请输入你的昵称，你的公司便可创建完成");
        else
            tipView.setText("请输入你在的团队昵称");

    }



    /**
     * 提交昵称设置
     */
    private void submitNickName() {
        String nickName = nickNameInput.getText().toString();
        // Only an empty string is rejected, so a nickname made of spaces is still sent.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil2.show("昵称不能为空");
        }
            //创建公司
            else if (action.equals("create")) {

            // The numeric user ID is turned into a string by appending "" before it is sent along
            // with the company name and nickname.
            UserApi.getIns().addCompany(companyName, nickName, DataManager.getInstance(BaseApplication.getContext()).getUserID() + ""
                    , new ResponseCallback<String>() {
                        @Override
                        public void successful(String tag, String body) {
                            LoadingDialog.closeWaittingDialog();
                            AppLog.warn("http_post", body);

                            try {
                                // Success means the JSON field "code" equals the string "0"; a
                                // body that is not JSON or has no "code" throws and ends in the
                                // network-error toast.
                                JSONObject json = new JSONObject(body);
                                String code = json.getString("code");
                                if (code.equals("0")) {
                                    ToastUtil2.show("创建成功");
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                    // Finishing removes this screen, so Back from MainActivity
                                    // does not return to the nickname form.
                                    activity.finish();
                                } else {
                                    ToastUtil2.show("获取失败");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.show("网络异常");
                            }

                        }

                        @Override
                        public boolean fail(String message, String value) {
                            return false;
                        }

                    }, String.class);

        }
        //不是创建公司
        else {

            UserApi.getIns().addName(DataManager.getInstance(BaseApplication.getContext()).getUserID() + ""
                    , nickName, new ResponseCallback<String>() {
                        @Override
                        public void successful(String tag, String body) {
                            LoadingDialog.closeWaittingDialog();
                            AppLog.warn("http_post", body);

                            try {
                                JSONObject json = new JSONObject(body);
                                String code = json.getString("code");

                                if (code.equals("0")) {
                                    // Updates the locally cached user with the accepted nickname
                                    // and stores it back through saveUser, so the new name is
                                    // available without fetching the user again.
                                    UserInfoVo user = UserCenter.getIns().getUser();
                                    user.setName(nickName);
                                    UserCenter.getIns().saveUser(user);
                                    Intent intent = new Intent(activity,MainActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    ToastUtil2.show("操作失败");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.show("网络异常");
                            }

                        }

                        @Override
                        public boolean fail(String message, String value) {
                            return false;
                        }

                    }, String.class);

        }
    }


    /**
     * Dispatches on the view id; only login_deal is given this listener, so every other id falls
     * to the empty default.
     */
    class NickNameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_deal:
                    submitNickName();
                    break;
                default:
                    break;
            }
        }
    }


}
