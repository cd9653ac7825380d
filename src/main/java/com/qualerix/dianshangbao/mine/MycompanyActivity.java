/*
 * Shows the signed-in user's company logo and name from the cached User, and lets the user replace
 * the logo by uploading a new one. baseInit binds the views once the layout is set. onResume fills
 * the views from DataManager each time the screen resumes, so a logo path stored by the upload
 * callback shows at the next resume. The logout row is hidden, and the click listener acts only on
 * the logo row.
 */
package com.qualerix.dianshangbao.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.ui.UploadImgActivity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;

public class MycompanyActivity extends BaseActivity {
    private MycompanyActivity activity;
    private LayoutInflater inflater;
    private HeadImgWeight companyLogo;
    private TextView companyName;
    /**
     * logoutLayout gets a click listener, but initViews sets it to GONE at its end, so the row
     * never shows on this screen.
     */
    private RelativeLayout logoutLayout, logoLayout, companyNameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycompany);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);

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
        setTitleContent("我的公司");
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Runs from baseInit, which onCreate calls after setContentView, so these lookups resolve
        // against activity_mycompany.
        companyLogo = (HeadImgWeight) findViewById(R.id.com_img);
        logoLayout = (RelativeLayout) findViewById(R.id.logo_re);
        logoLayout.setOnClickListener(new ClickListener());
        companyNameLayout = (RelativeLayout) findViewById(R.id.com_name_re);
        companyNameLayout.setOnClickListener(new ClickListener());
        companyName = (TextView) findViewById(R.id.com_name);
        logoutLayout = (RelativeLayout) findViewById(R.id.login_out_com);
        logoutLayout.setOnClickListener(new ClickListener());

        logoutLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化公司信息
     */
    private void loadCompanyInfo() {
        // With no cached User, the views stay as the layout defines them, with no logo or name
        // filled in.
        User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        if (user != null) {
            companyLogo.setData(user.getCompany_logo(), user.getCompany_name(), 40, 40);
            companyName.setText(user.getCompany_name());
        }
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
        // Reloading on resume rather than once in onCreate picks up changes made to the cached
        // User while the screen was away, such as a new logo path.
        loadCompanyInfo();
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


    //自定义点击事件
    class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Only the logo row has a case here; clicks on the company-name row and the logout row
            // match nothing and do nothing.
            switch (v.getId()) {
                case R.id.logo_re:
                    UploadImgActivity.launch(activity, new UploadImgActivity.OnUploadListener() {
                        @Override
                        public void onUploadSuccess(String path, File file, String resData) {
                            // The new logo path is written into the cached User and stored back,
                            // where loadCompanyInfo reads it at the next resume.
                            User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
                            user.setCompany_logo(path);
                            DataManager.getInstance(BaseApplication.getContext()).setUser(user);
                        }
                    }, true, 150, 1, 3);
                    break;

            }
        }
    }

}
