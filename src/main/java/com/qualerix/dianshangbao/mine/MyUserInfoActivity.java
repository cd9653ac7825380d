/*
 * Shows a read-only profile. loadUserInfo asks UserApi for the user keyed by the IM number held in
 * DataManager. On a reply with code "0" it parses data.result into a UserInfoDetailVo and fills
 * the avatar, name, sex, department, position, mobile and email views. The info block starts
 * hidden in initViews and becomes visible only on that success path. The avatar is also written
 * into the cached DataManager user, while the company name comes from UserCenter rather than from
 * the reply. Tapping the avatar row opens UploadImgActivity, and a successful upload calls
 * loadUserInfo again.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.UploadImgActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserInfoDetailVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.io.File;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class MyUserInfoActivity extends BaseActivity {


    private MyUserInfoActivity activity;// context
    private LayoutInflater inflater;// 加载layout

    private RelativeLayout headImgRe;
    private TextView nickname;
    private TextView sex;
    private TextView companyName;
    private TextView departName;
    private TextView positionName;
    private TextView mobile;
    private TextView email;

    private LinearLayout userInfoLayout;

    private HeadImgWeight headImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_info);
        baseInit();
    }
    @Override
    protected void baseInit() {
        super.baseInit();
        activity=this;
        inflater= LayoutInflater.from(activity);

        initTitle();
        initViews();
        loadUserInfo();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("个人资料");
        setRightTextHide();
    }
    private void initViews(){
        userInfoLayout=(LinearLayout)findViewById(R.id.userinfo_li);
        userInfoLayout.setVisibility(View.GONE);

        headImg=(HeadImgWeight)findViewById(R.id.my_head_img);
        nickname=(TextView)findViewById(R.id.nickname);
        sex=(TextView)findViewById(R.id.sex);
        companyName=(TextView)findViewById(R.id.com_name);
        departName=(TextView)findViewById(R.id.depart_name);
        positionName=(TextView)findViewById(R.id.position_name);
        mobile=(TextView)findViewById(R.id.mobile);
        email=(TextView)findViewById(R.id.email);

        headImgRe=(RelativeLayout) findViewById(R.id.headimg_re);
        headImgRe.setOnClickListener(new HeadImgClickListener());

    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(){
        // The waiting dialog shown here is closed at the top of both successful and fail, so every
        // reply ends it whatever the body holds.
        LoadingDialog.showWaittingDialog(activity);
        // The lookup key is the IM number from DataManager, whereas MyUserInfomationActivity
        // queries by the numeric user id.
        UserApi.getIns().getUserInfo(DataManager.getInstance(BaseApplication.getContext()).getImNo(), new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                LoadingDialog.closeWaittingDialog();
                // The block is shown only after code "0" has been read from the body.
                if (!TextUtils.isEmpty(content)) {
                    AppLog.w("http_post", content);
                    try {
                        JSONObject json_content = new JSONObject(content);
                        String errorCode = json_content.getString("code");
                        // Only code "0" fills the views. Any other code shows a failure toast.
                        if (errorCode.equals("0")) {
                            userInfoLayout.setVisibility(View.VISIBLE);
                            // The payload sits two levels down: the body's "data" text is parsed
                            // again as JSON, and its "result" text is what Gson turns into the
                            // view object.
                            String result = new JSONObject(json_content.getString("data")).getString("result");
                            UserInfoDetailVo user=new Gson().fromJson(result,UserInfoDetailVo.class);
                            if(user!=null){
                                // Only the picture is copied into the cached user; its other
                                // fields keep whatever values they already had.
                                DataManager.getInstance(BaseApplication.getContext()).getUser().setPic(user.getPic());
                                headImg.setData(user.getPic(),user.getName(),40,40);
                                nickname.setText(user.getName());
                                // The profile's codes, as MyUserInfomationActivity reads them: "1" is
                                // male, "2" female, anything else unset.
                                sex.setText("1".equals(user.getSex()) ? "男" : "2".equals(user.getSex()) ? "女" : "未设置");
                                // The company label is read from the UserCenter user, not from the
                                // reply, so it shows whatever that user holds.
                                companyName.setText(UserCenter.getIns().getUser().getCompany_name());
                                departName.setText(user.getDept_name());
                                positionName.setText(user.getPosition_name());
                                mobile.setText(user.getMobile_tel());
                                email.setText(user.getEmail());
                            }
                        } else {
                            ToastUtil2.show("加载失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                    }
                }
            }
            @Override
            public boolean fail(String tag, String reason) {
                // On failure only the dialog is closed; the block stays hidden and no toast is
                // shown here.
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }
    /**
     * The lifecycle overrides from here to onDestroy only forward to the superclass.
     */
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

    /**
     * Attached only to headImgRe, so headimg_re is the only id this switch receives.
     */
    class HeadImgClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.headimg_re://修改头像

                    UploadImgActivity.launch(activity, new UploadImgActivity.UploadListener() {
                        @Override
                        public void onUploadSuccess(String url, File imgfile, String response) {
                            // Re-fetches after an upload so the new avatar reaches both the view
                            // and the cached user. The response argument is not checked.
                            loadUserInfo();
                        }
                    }, true, 150, 1, 2);
                    break;
            }
        }
    }
}
