package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.AnnouncementDetail;
import com.qualerix.dianshangbao.oawork.model.ImageModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.DataListNotifier;
import unnamed.DensityUtil;
import unnamed.FileUtils;
import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.NoticeApi;
import unnamed.StringJoinUtil;

public class AnnouncementDetailActivity extends BaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;
    private String announcementId = "0";
    private String userId = DataManager.getInstance(BaseApplication.getContext()).getUserID() + "";
    private LinearLayout imageLayout;
    private TextView titleView;
    private TextView titleTipView;
    private TextView receiveDeptView;
    private TextView contentView;
    private TextView publisherView;

    private AnnouncementDetail detail;
    private AnnouncementDetailActivity activity;
    private int imageSize = (DensityUtil.getDisplaywidthPixels() - DensityUtil.dp2px(10.0F) * 6) / 5;
    private String pos = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);
        activity = this;
        initView();
        loadDetail();
    }

    private void initView() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("公告详情");
        toolBar.showLeftImageView();

        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        announcementId = bundle.getString("accountid");
        pos = bundle.getString("pos");

        titleView = (TextView) findViewById(R.id.title);
        titleTipView = (TextView) findViewById(R.id.title_tip);
        receiveDeptView = (TextView) findViewById(R.id.receive_depart);
        contentView = (TextView) findViewById(R.id.content);
        publisherView = (TextView) findViewById(R.id.publish_people);
        imageLayout = (LinearLayout) findViewById(R.id.img_li);
    }

    private void loadDetail() {
        LoadingDialog.showWaittingDialog(this);
        NoticeApi.getIns().getNoticeDetail(announcementId, userId, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("notice_post", content);
                FileUtils.writeLog(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                        String result = jsonObjectData.getString("result");
                        if (!TextUtils.isEmpty(result)) {
                            detail = new Gson().fromJson(result
                                    , new TypeToken<AnnouncementDetail>() {
                                    }.getType());
                            if (detail != null) {
                                titleView.setText(detail.getTitle());
                                titleTipView.setText(detail.getUserName() + "  " + detail.getCreateTime());
                                receiveDeptView.setText("接收部门:" + detail.getRecipientDept());
                                contentView.setText(detail.getContent());
                                contentView.post(() -> {
                                    if (isTextOverflow(contentView)) {
                                        final View layout = findViewById(R.id.tv_more);
                                        layout.setVisibility(View.VISIBLE);
                                        layout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("content", detail.getContent());
                                                com.qualerix.dianshangbao.base.BaseActivity.show(activity, AnnouncementInfoActivity.class, bundle);
                                            }
                                        });
                                    }
                                });

                                publisherView.setText(detail.getCreateTime() + "  " + detail.getSignature());
                                if (detail.getImgsSrc() != null && detail.getImgsSrc().size() > 0) {
                                    findViewById(R.id.file_tip).setVisibility(View.VISIBLE);
                                    imageLayout.removeAllViews();
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                                    params.rightMargin = DensityUtil.dip2px(10.0F);
                                    final List<String> imageUrls = new ArrayList<>();
                                    for (int i = 0; i < detail.getImgsSrc().size(); i++) {
                                        imageUrls.add(detail.getImgsSrc().get(i).getSrc());
                                    }
                                    for (int i = 0; i < detail.getImgsSrc().size(); i++) {
                                        ImageView imageView = new ImageView(activity);
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        imageView.setLayoutParams(params);
                                        Glide.with(AnnouncementDetailActivity.this)
                                                .load(detail.getImgsSrc().get(i).getThumbsrc())
                                                .placeholder(R.drawable.chat_picture_msg_default)
                                                .crossFade()
                                                .into(imageView);
                                        imageView.setTag(i);
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    int pos = Integer.valueOf(view.getTag().toString());
                                                    PicBrowseActivity.launch(activity, pos,
                                                            StringJoinUtil.join(",", imageUrls.toArray(new String[0])),
                                                            0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        imageLayout.addView(imageView);
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String content) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    private boolean isTextOverflow(TextView textView) {
        int viewHeight = textView.getHeight();
        int textHeight = measureTextHeight(textView);
        return viewHeight < textHeight;
    }

    private int measureTextHeight(TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            DataListNotifier.getIns().notifyPUpdate(pos);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLeftImageListener() {
        DataListNotifier.getIns().notifyPUpdate(pos);
        onBackPressed();
        return true;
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
}
