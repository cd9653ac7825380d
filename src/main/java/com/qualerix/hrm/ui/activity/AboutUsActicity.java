/*
 * About screen that shows the app name with its version and four contact rows. A tap on qqLayout
 * opens an mqqwpa chat URI built from connect_us_number, and wechatLayout copies connet_us_num to
 * the clipboard. callLayout dials connet_us_phone once CALL_PHONE is granted, and websiteLayout
 * opens that site in WebActivity. The system back key and the toolbar's left icon both close the
 * screen through onLeftImageListener.
 */
package com.qualerix.hrm.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.AppInfoUtils;
import unnamed.DeviceUtils;

public class AboutUsActicity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;
    private LinearLayout callLayout;
    private LinearLayout websiteLayout;

    private TextView versionText;

    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);//设置监听用户可以点击的事件
        toolBar.setTitle("关于我们");
        toolBar.showLeftImageView();

        qqLayout = (LinearLayout) findViewById(R.id.connect_us_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.connect_us_layout1);
        callLayout = (LinearLayout) findViewById(R.id.connect_us_layout2);
        websiteLayout = (LinearLayout) findViewById(R.id.connect_us_layout3);

        versionText = (TextView) findViewById(R.id.about_us_version_for_app);
        // Name and version are joined with a bare "v", so an app_name of "HRM" and a version of
        // "2.0" read "HRMv2.0".
        versionText.setText(getResources().getString(R.string.app_name) + "v" + AppInfoUtils.getVersion(this));

        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_us_layout:
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getResources().getString(R.string.connect_us_number);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.connect_us_layout1:
                DeviceUtils.setPrimaryClip(this, getString(R.string.connet_us_num));
                Toast.makeText(this, "成功复制微信号", Toast.LENGTH_SHORT).show();
                break;
            case R.id.connect_us_layout2:
                String phone = getString(R.string.connet_us_phone);
                final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // ACTION_CALL needs CALL_PHONE, so the intent is built first but started only from
                // permissionGranted; a denial leaves the tap without effect.
                setPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        startActivity(callIntent);
                    }

                    @Override
                    public void permissionDenied() {

                    }
                });
                break;
            case R.id.connect_us_layout3:
                Intent wintent = new Intent();
                wintent.setClass(AboutUsActicity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://" + getString(R.string.connet_us_website));
                bundle.putString("title", getResources().getString(R.string.app_name));
                wintent.putExtras(bundle);
                startActivity(wintent);
                // Runs after startActivity so the slide-in animation applies to the transition
                // into WebActivity.
                overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
        }
    }

    @Override
    public int getReplaceFragmentId() {
        // Container id reported to BaseActivity for fragment replacement; this screen adds no
        // fragments itself.
        return R.id.common_content;
    }


    @Override
    public void onBackPressed() {
        // Routed to the toolbar handler so back and the left icon share the same exit animation
        // and finish.
        onLeftImageListener();
    }

    @Override
    public boolean onLeftImageListener() {
        overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        // The other toolbar callbacks do nothing and return false, as this screen shows only the
        // left icon.
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        return false;
    }
}
