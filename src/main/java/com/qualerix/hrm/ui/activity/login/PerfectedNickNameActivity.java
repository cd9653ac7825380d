/*
 * Lets a newly signed-in user set a display name and optionally a profile picture, then moves them
 * on to creating a company. A TextWatcher activates the confirm button only while the trimmed
 * input is non-blank, and onClick submits only while it is activated. submitNickName sends the
 * name through AccountApi.updateUserInfo under the field "name". On code "0" it writes the name
 * into the stored User and opens CreateCompanyActivity. The toolbar's right text skips straight to
 * MainActivity, while back and the left image just finish.
 */
package com.qualerix.hrm.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.UploadImgActivity;
import com.qualerix.hrm.R;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.CreateCompanyActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.bumptech.glide.Glide;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AppLog;
import unnamed.DialogUtil;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;

public class PerfectedNickNameActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {

    /**
     * Holds this activity so code inside the anonymous callbacks can use it as the Intent context,
     * where "this" would be the callback object.
     */
    private PerfectedNickNameActivity activity;
    private CommonToolBar toolBar;
    private EditText nameInput;
    private Button confirmButton;
    /**
     * Captured just before the request, so the success callback stores exactly the trimmed text
     * that was sent, even if the field is edited while waiting.
     */
    private String nickName;// 提交上去的昵称
    private ImageView headLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfected_nick_name);
        activity = this;
        initViews();
        initData();
        toolBar.setTitle("完善个人信息");
    }

    private void initViews() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setrightTitle("跳过");
        toolBar.showRightTextView();
        nameInput = (EditText) findViewById(R.id.perfected_username);
        nameInput.addTextChangedListener(new NickNameWatcher());
        headLogo = (ImageView) findViewById(R.id.user_head_logo);

        headLogo.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.perfected_nickname_confirm_btn);
        confirmButton.setOnClickListener(this);

    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.perfected_nickname_confirm_btn:
                // The activated state serves as the enabled flag. Taps while it is inactive are
                // ignored instead of sending an empty name.
                if (confirmButton.isActivated()) {// 每次进入信息都是灰色的，输入过就是可点击状态
                    submitNickName();
                }
                break;
            case R.id.user_head_logo:
                // On a successful upload the image at path is shown with Glide. The stored User is
                // fetched, its pic set to that path and written back, with no server call made
                // here.
                UploadImgActivity.launch(this, new UploadImgActivity.OnUploadListener() {
                    @Override
                    public void onUploadSuccess(String path, File file, String callBackInfo) {
                        Glide.with(PerfectedNickNameActivity.this).load(path).crossFade().into(headLogo);
                        User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
                        user.setPic(path);
                        DataManager.getInstance(BaseApplication.getContext()).setUser(user);
                    }
                }, true, 150, 1, 2);
                break;
            default:
                break;
        }
    }

    private void submitNickName() {// 提交
        nickName = nameInput.getText().toString().trim();
        User user = DataManager.getInstance(PerfectedNickNameActivity.this).getUser();
        // Both ids come from the stored User, and the update names only the "name" field with the
        // trimmed nickname as its value.
        AccountApi.getIns().updateUserInfo(user.getVisit_id(), user.getUser_id(), "name", nickName, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                AppLog.warn("login", response);
                DialogUtil.closeWaittingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("code").equals("0")) {
                        ToastUtil2.show("修改成功");
                        // The User is read again at response time, not reused from before the
                        // request, so a picture path saved in between is kept when the name is
                        // written back.
                        User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
                        user.setName(nickName);
                        DataManager.getInstance(BaseApplication.getContext()).setUser(user);
                        Intent intent = new Intent();
                        intent.setClass(activity, CreateCompanyActivity.class);
                        startActivity(intent);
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
            public boolean fail(String tag, String message) {
                // On failure nothing is shown, and the button stays active so the user can submit
                // again.
                return false;
            }
        }, String.class);
    }

    class NickNameWatcher implements TextWatcher {
        private CharSequence temp;
        private int maxLength = 10; // 昵称长度

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The button is active whenever the field has any non-blank text, and inactive again
            // once it is cleared or holds only spaces.
            if (!StringUtil3.isEmpty(nameInput.getText().toString().trim())) {
                // Uses the field's current text rather than the Editable argument, so the result
                // depends only on what the field holds after the change.
                confirmButton.setActivated(true);
            } else {
                confirmButton.setActivated(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen without saving the name or opening another screen.
        finish();
    }

    @Override
    public boolean onLeftImageListener() {
        this.finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        // Skipping opens MainActivity directly and finishes this screen; no name is sent and the
        // company step is not shown.
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        startActivity(intent);
        finish();
        return false;
    }

}
