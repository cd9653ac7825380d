/*
 * Shows one blessing: the sender's name, the message text and a row of image thumbnails. initView
 * reads "bid" and "pos" from the intent extras and asks HeartCarePresenter for the detail for the
 * current user. The presenter replies through getBlessDetail, which fills the texts and builds one
 * square ImageView per attached file. Tapping a thumbnail opens PicBrowseActivity on the full-size
 * URLs at that index. updateReadTip passes the stored pos to DataUpdateManager.notifyPUpdate when
 * the result is "success". BlessingwallActivity makes the same call with its list index.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.PicBrowseActivity;
import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.IBlessDetailView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.BlessDetailBean;
import com.qualerix.hrm.library.bean.FileListBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.bumptech.glide.Glide;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataUpdateManager;
import unnamed.LoadingDialogHelper;
import unnamed.ScreenUtil;
import unnamed.StringUtil;

public class BlessingDetailActivity extends BaseActivity implements View.OnClickListener, IBlessDetailView, ToolbarListener {

    private TextView uname;
    private TextView blessing_content;
    private LinearLayout img_li;

    /**
     * Blessing id sent to the detail request, taken from the "bid" extra.
     */
    private String blessingId = "";

    private HeartCarePresenter heartCarePresenter;

    private User user;

    /**
     * Side of each square thumbnail, set when the field is initialised. It is the screen width
     * minus 80dp, split into three. For example, at 1080px wide and 3x density, 80dp is 240px, so
     * each side is (1080-240)/3 = 280px.
     */
    private int width = (ScreenUtil.getDisplaywidthPixels() - ScreenUtil.dip2px(80f)) / 3;

    /**
     * Index of this blessing in the wall list, from the "pos" extra. It is used only when
     * reporting the read state.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blessing_detail);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars csTitlebar = getCommonToolBar();
        csTitlebar.setmListener(this);
        csTitlebar.setTitle("祝福详情");
        csTitlebar.showLeftImageView();
    }

    private void initView() {

        Bundle bundle = new Bundle();
        // The empty Bundle is replaced at once. The extras are dereferenced directly, so they must
        // be present.
        bundle = getIntent().getExtras();
        blessingId = bundle.getString("bid");
        pos = bundle.getInt("pos", 0);
        user = DataManager.getInstance(this).getUser();
        // With no stored user, the views are never bound and no request is made, so the screen
        // stays empty.
        if (user != null) {
            uname = (TextView) findViewById(R.id.uname);
            blessing_content = (TextView) findViewById(R.id.blessing_content);
            img_li = (LinearLayout) findViewById(R.id.img_li);
            heartCarePresenter = new HeartCarePresenter(this);
            LoadingDialogHelper.showWaittingDialog(this);
            heartCarePresenter.getBlessingDetail(user.getVisit_id(), user.getUser_id(), blessingId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.no_sign_li) {

        } else if (view.getId() == R.id.no_sign_out_li) {
            startActivity(new Intent(this, AttenceStatisticsActivity.class));
        } else if (view.getId() == R.id.late_text_li) {

        } else if (view.getId() == R.id.leaveearly_li) {

        }
    }

    @Override
    public void getBlessDetail(BlessDetailBean blessDetailBean) {
        // A null detail leaves the screen unchanged. The sender name is shown after a "from:"
        // prefix.
        if (blessDetailBean != null) {
            uname.setText("from:" + blessDetailBean.getUserName());
            blessing_content.setText(blessDetailBean.getBlessing());
            // One LayoutParams object, with a 10dp right margin, is shared by every thumbnail.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
            linearParams.rightMargin = ScreenUtil.dip2px(10f);
            // Old thumbnails are removed only when the new detail has files. A detail with no
            // files keeps whatever views were there.
            if (blessDetailBean.getFileList() != null && blessDetailBean.getFileList().size() > 0) {
                img_li.removeAllViews();
                List<FileListBean> fileListBeans = blessDetailBean.getFileList();
                // Full-size URLs are collected for browsing, while the row itself loads each
                // file's thumbUrl through Glide.
                final List<String> path = new ArrayList<String>();
                for (int i = 0; i < fileListBeans.size(); i++) {
                    path.add(fileListBeans.get(i).getUrl());
                }
                for (int i = 0; i < fileListBeans.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(linearParams);
                    Glide.with(this).load(fileListBeans.get(i).getThumbUrl()).into(imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The tag holds the file index, which the click handler reads back.
                    imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int pos = Integer.valueOf(view.getTag().toString()).intValue();
                                // The handler passes the tapped index and every URL joined with
                                // commas. With three files, tapping the second sends index 1 and
                                // "u0,u1,u2". Any error in parsing or launching is caught and only
                                // printed.
                                PicBrowseActivity.launch(BlessingDetailActivity.this, pos, StringUtil.join(",", path.toArray(new String[path.size()])), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    img_li.addView(imageView);
                }
            }

        }
    }

    @Override
    public void updateReadTip(String result) {
        // result must be non-null, because equals is called on it. Only the exact text "success"
        // triggers the update.
        if (result.equals("success")) {
            DataUpdateManager.getIns().notifyPUpdate(pos);
        }
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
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
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
