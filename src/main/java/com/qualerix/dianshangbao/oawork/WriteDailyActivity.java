/*
 * Lets the user write a daily, weekly or monthly work report, attach pictures, pick contacts and
 * send it to the server, keeping an unsent draft between visits. The report type comes from the
 * launching intent. A stored draft for that type is loaded into the three text fields, the contact
 * grid and the shared static picture list Bimp.tempSelectBitmap. On submit, pictures in that
 * shared list are compressed on a background task and uploaded, and the returned ids are merged
 * into picIds along with ids of pictures already uploaded through the horizontal strip; only then
 * is the report request sent. collectReportData snapshots the screen into workReport, which onStop
 * stores as a draft or blanks after a successful send.
 */
package com.qualerix.dianshangbao.oawork;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.qualerix.dianshangbao.oawork.adapter.MemberGridAdapter;
import com.qualerix.dianshangbao.oawork.adapter.PicGridAdapter;
import com.qualerix.dianshangbao.oawork.model.DailyModel;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.oawork.model.RequestModel;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.activity.UploadPictureActivity;
import com.qualerix.albumlibrary.model.PicInfoModel;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.dianshangbao.photo.util.ImageItemModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.core.beans.WorkReportBean;
import com.qualerix.weidiget.NestGridView;
import com.qualerix.weidiget.ConfirmDialog2;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import unnamed.ToastUtil;
import okhttp3.Request;
import unnamed.ReportRequest;
import unnamed.AvatarUploader;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.DensityUtil;
import unnamed.GsonHolder;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;
import unnamed.WorkReportStore;
import unnamed.StringUtil3;
import unnamed.DateUtil2;

/**
 * Serves as the delete callback of the picture grid and as a PhotoManage watcher, so PhotoManage
 * can trigger pictureUpdate to refresh the grid and the draft snapshot.
 */
public class WriteDailyActivity extends BaseActivity implements PicGridAdapter.ItemClickListener, PhotoManage.IPictureUpdate {
    private WriteDailyActivity activity;
    private LayoutInflater inflater;

    //选择图片
    private RelativeLayout uploadPicLayout;
    private NestGridView uploadPicGrid;
    private NestGridView memberGridView;     //联系人
    private MemberGridAdapter memberAdapter; //联系人适配器

    private ImageView addImageView;
    private LinearLayout picContainer;
    private HorizontalScrollView picScrollView;
    private LinearLayout contactDealLayout;
    private LinearLayout submitButton;     //提交
    private EditText todayReportEdit;      //今日总结
    private EditText tomorrowReportEdit;   //明日计划
    private EditText learningEdit;         //心得感悟

    private TextView reportTipText;
    private TextView sendMsgText;    //确认发送

    /**
     * Draft for the current report type: loaded from WorkReportStore in initTitle, refreshed by
     * collectReportData and written back in onStop.
     */
    private WorkReportBean workReport;

    //可以采用的图片最大尺寸
    private int maxPicSize = 150;
    //图片的缩略图尺寸
    private int thumbSize = DensityUtil.dip2px(75);
    private int displayWidth = DensityUtil.getDisplaywidthPixels();

    /**
     * Selected contacts, normally followed by placeholderMember. Submission requires at least two
     * entries, that is, at least one real contact besides the placeholder.
     */
    public List<MemberInfoVo> members = new ArrayList<>();
    /**
     * Server ids of uploaded pictures from both sources: strip pictures add their id as soon as
     * the picker reports the upload, and grid pictures add theirs after the upload made at submit
     * time. They are joined with commas when the report is sent.
     */
    public List<String> picIds = new ArrayList<>();
    /**
     * The part of picIds that came from the grid upload. Before a new grid upload's ids are added,
     * these are removed from picIds. For example, if a first send added A and B and the report
     * then failed, a resend that returns C and D leaves picIds with the strip ids plus C and D
     * only.
     */
    private List<String> gridPicIds = new ArrayList<>();

    /**
     * Pseudo-contact shown as the "请选择" cell. setDefaultContact gives it type -1, which keeps it
     * out of both member lists built in submitDailyToServer.
     */
    private MemberInfoVo placeholderMember = new MemberInfoVo();
    /**
     * Read from the "ribao" extra. It selects the title, the field hints and the draft slot, and
     * it is sent with the report.
     */
    private int reportType = 1;

    /**
     * Passed to the uploader. The response parsing branches on it, and value 2 collects no ids.
     */
    private int uploadType = 1;
    /**
     * Temporary compressed copies made by ThumbnailTask. They are deleted on a background thread
     * after the upload errors or returns code "0".
     */
    private List<File> compressedFiles = null;

    /**
     * Becomes true only when the server accepts the report. onStop then blanks the stored draft
     * instead of saving the current text.
     */
    private boolean submitted = false;
    private boolean permissionGranted = false;

    private PicGridAdapter imageAdapter = null;

    /**
     * Static, so the three-second submit guard is shared by every instance of this screen.
     */
    private static long lastSubmitTime = 0;
    private static int submitIntervalMillis = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused text field visible instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_write_daily);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        // Paired with removePicUpdateWatcher in onDestroy. While registered, PhotoManage can call
        // pictureUpdate on this activity.
        PhotoManage.getIns().addPicUpdateWatcher(this);
        this.activity = this;
        this.inflater = LayoutInflater.from(activity);

        // initTitle must run before initViews because it sets reportType and workReport, and both
        // are read while the views are filled.
        initTitle();
        initViews();
        initPlaceholder();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightShow(R.mipmap.send_daily);
        // getExtras() must be non-null here. getInt returns 0 when the key is missing, and 0 falls
        // to the monthly title and to none of the hint branches in initViews.
        reportType = getIntent().getExtras().getInt("ribao");

        // A stored draft for this type is reused. Otherwise a fresh bean tagged with the type is
        // created, so onStop saves into the right slot.
        workReport = WorkReportStore.getInstance(this).getWorkReportBeanByType(reportType);
        if(workReport == null) {
            workReport = new WorkReportBean();
            workReport.setReportType(reportType);
        }

        if (reportType == 1) {
            setTitleContent("写日报");
        } else if (reportType == 2) {
            setTitleContent("写周计划");
        } else {
            setTitleContent("写月计划");
        }
    }

    @Override
    protected void titleSetOnClick() {
        submitReport();
    }

    //--------------------------------------------------------------------
    private void initViews() {
        uploadPicLayout = (RelativeLayout) findViewById(R.id.upload_pic_re);
        // Each clickable view gets its own ClickListener, which dispatches on the view id.
        uploadPicLayout.setOnClickListener(new ClickListener());
        uploadPicGrid = (NestGridView) findViewById(R.id.upload_pic_view);

        memberGridView = (NestGridView) findViewById(R.id.picGridView); //联系人
        memberGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        addImageView = (ImageView) findViewById(R.id.add_img);
        addImageView.setOnClickListener(new ClickListener());
        picContainer = (LinearLayout) findViewById(R.id.pic_li);
        picScrollView = (HorizontalScrollView) findViewById(R.id.hs_view);
        contactDealLayout = (LinearLayout) findViewById(R.id.contact_deal);
        contactDealLayout.setOnClickListener(new ClickListener());
        //联系人
        memberAdapter = new MemberGridAdapter(activity, memberGridView);
        memberAdapter.setType(0);
        memberAdapter.setActivityType(0);
        memberGridView.setAdapter(memberAdapter);
        // members is still empty at this point. It is filled further down and handed to the
        // adapter again.
        memberAdapter.addItemLast(members);

        submitButton = (LinearLayout) findViewById(R.id.login_deal);
        submitButton.setOnClickListener(new ClickListener());

        todayReportEdit = (EditText) findViewById(R.id.job_text);
        tomorrowReportEdit = (EditText) findViewById(R.id.two_job_text);
        learningEdit = (EditText) findViewById(R.id.experience_job_text);

        reportTipText = (TextView) findViewById(R.id.report_tip);
        sendMsgText = (TextView) findViewById(R.id.send_msg);

        // Draft text takes precedence over the hint, and only the hint wording differs per type.
        // For a type other than 1, 2 or 3, the two fields get neither text nor hint.
        if (reportType == 1) {
            if (StringUtil3.isNotBlank(workReport.getTodayReport())) {
                todayReportEdit.setText(workReport.getTodayReport());
            } else {
                todayReportEdit.setHint("今日工作总结");
            }

            if (StringUtil3.isNotBlank(workReport.getTomorrowReport())) {
                tomorrowReportEdit.setText(workReport.getTomorrowReport());
            } else {
                tomorrowReportEdit.setHint("明日工作计划");
            }
        } else if (reportType == 2) {
            if (StringUtil3.isNotBlank(workReport.getTodayReport())) {
                todayReportEdit.setText(workReport.getTodayReport());
            } else {
                todayReportEdit.setHint("本周工作总结");
            }

            if (StringUtil3.isNotBlank(workReport.getTomorrowReport())) {
                tomorrowReportEdit.setText(workReport.getTomorrowReport());
            } else {
                tomorrowReportEdit.setHint("下周工作计划");
            }
        } else if (reportType == 3) {
            if (StringUtil3.isNotBlank(workReport.getTodayReport())) {
                todayReportEdit.setText(workReport.getTodayReport());
            } else {
                todayReportEdit.setHint("本月工作总结");
            }

            if (StringUtil3.isNotBlank(workReport.getTomorrowReport())) {
                tomorrowReportEdit.setText(workReport.getTomorrowReport());
            } else {
                tomorrowReportEdit.setHint("下月工作计划");
            }
        }

        imageAdapter = new PicGridAdapter(this);
        // Delete taps on grid items arrive in callBackListener.
        imageAdapter.setCallBackListener(this);
        uploadPicGrid.setAdapter(imageAdapter);

        if(StringUtil3.isNotBlank(workReport.getLearning())) {
            learningEdit.setText(workReport.getLearning());
        }

        // The placeholder's fields must be set before it is appended, both below and in
        // onActivityResult.
        setDefaultContact();
        // A stored member list is restored as it is. A fresh form starts with only the
        // placeholder, so members.size() is 1 and submitting asks the user to add a contact.
        if(workReport.getMemberList() != null && workReport.getMemberList().size() > 0) {
            members.addAll(workReport.getMemberList());
            memberAdapter.addItemLast(members);
        }else{
            members.add(placeholderMember);
        }

        if(workReport.getPictures() != null && workReport.getPictures().size() > 0) {
            // The shared static list is emptied first so that entries already in it are not mixed
            // with the restored draft pictures.
            Bimp.tempSelectBitmap.clear();
            for(int i = 0; i < workReport.getPictures().size(); i++) {
                ImageItem item = new ImageItem();
                ImageItemModel itemModel = workReport.getPictures().get(i);
                item.setThumbnailPath(itemModel.getThumbnailPath());
                item.setSelected(itemModel.isSelected());
                item.setImagePath(itemModel.getImagePath());
                item.setImageId(itemModel.getImageId());
                // File path and date are optional in a stored draft. A date that fails to parse is
                // only logged and stays unset, and the rest of the item is still restored.
                if(StringUtil3.isNotBlank(itemModel.getFilePath())){
                    item.setFile(new File(itemModel.getFilePath()));
                }
                if(StringUtil3.isNotBlank(itemModel.getPicdate())){
                    try {
                        item.setPicdate(DateUtil2.stringFormatDate(itemModel.getPicdate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmap.add(item);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void setDefaultContact() {
        placeholderMember.setPic("");
        placeholderMember.setName("请选择");
        placeholderMember.setType(-1);
    }

    private void initPlaceholder() {
    }

    /**
     * All three permissions are requested together. Only a grant opens the picker; a denial shows
     * a tip and does nothing else.
     */
    private void requestPictureAccess() {
        setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new BaseActivity.PermissionListener() {//存储权限
            @Override
            public void permissionGranted() {
                permissionGranted = true;
                //权限允许之后
                openUploadPicture();
            }
            @Override
            public void permissionDenied() {
                permissionGranted = false;
                showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
            }
        });
    }

    private void openUploadPicture() {
        // The nine-picture cap counts entries in Bimp.tempSelectBitmap, the grid's list, not the
        // strip entries in picIds.
        if(Bimp.tempSelectBitmap.size() >= 9) {
            CommonConfirmDialog.toast(getResources().getString(R.string.only_choose_num));
        } else {
            // For each successful upload, the picker's callback hands back the thumbnail path and
            // the server id. The id goes straight into picIds and a cell is added to the strip.
            UploadPictureActivity.launch(activity, new UploadPictureActivity.OnUploadSuccess() {
                @Override
                public void onUploadSuccess(String thumbImgPath, File thumbImgFile, String imgId) {
                    picIds.add(imgId);
                    addPictureView(thumbImgPath, imgId);
                    Log.i("imgUrl",thumbImgPath+"--------------"+imgId);
                }
            },true, maxPicSize, 0, 1);
        }
    }

    /**
     * Builds one strip cell: a thumbSize square holding the Glide-loaded thumbnail, with a 15dp
     * delete badge pinned to its top-right corner. An empty path adds nothing, and any exception
     * is only logged.
     */
    private void addPictureView(String bitmapPath, String picId) {
        try {
            if (!TextUtils.isEmpty(bitmapPath)) {
                //定义显示缩略图的布局
                RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(StringJoinUtil.dp2px(15), StringJoinUtil.dp2px(15));
                LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                imageParam.rightMargin = DensityUtil.dip2px(10);

                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(imageParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                final ImageView delImage = new ImageView(activity);
                delImage.setImageResource(R.drawable.not_allow_icon);
                picParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                picParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                delImage.setLayoutParams(picParam);

                //增加缩略图位置
                final RelativeLayout picLayout = new RelativeLayout(activity);
                picLayout.setLayoutParams(imageParam);
                // The tag carries the picture id so the click handler can remove the matching
                // entry from picIds.
                picLayout.setTag(picId);
                picLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final ConfirmDialog2 dialog = new ConfirmDialog2(activity, "是否删除", "", "确定", "取消", "");
                        dialog.show();
                        dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                            @Override
                            public void doConfirm(String params) {
                                dialog.dismiss();
                                // v is the tapped cell, so its tag is the id set when the cell was
                                // added. Removing both the id and the view keeps the sent ids in
                                // step with the visible strip.
                                String picId = v.getTag().toString();
                                picIds.remove(picId);
                                picContainer.removeView(v);
                            }

                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                picLayout.addView(imageView);
                picLayout.addView(delImage);

                Glide.with(mContext)
                        .load(bitmapPath)
                        .placeholder(R.drawable.zhiai_defalut)
                        .crossFade()
                        .into(imageView);

                // Inserting at childCount - 1 keeps the container's existing last child at the
                // end. With 3 children, the new cell becomes index 2; with none, the index is -1
                // and addView appends.
                picContainer.addView(picLayout, picContainer.getChildCount() - 1);

                // The 100 ms delay lets the new cell be laid out before scrolling. With 6
                // children, the 2 cells beyond the first 4 scroll the strip by 2 × (75dp + 10dp) =
                // 170dp; with 4 or fewer children nothing scrolls.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = picContainer.getChildCount();
                        if (childCount > 4) {
                            int extraCount = childCount - 4;
                            picScrollView.smoothScrollTo(extraCount * (thumbSize + DensityUtil.dip2px(10)), 0);
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------------
    private void submitReport() {
        //防抖
        long curTime = System.currentTimeMillis();
        // A tap within 3000 ms of the previous tap is refused, and the time is stored even for
        // refused taps, so repeated tapping keeps the guard closed. The very first tap passes
        // because lastSubmitTime starts at 0.
        boolean tooFast = (curTime - lastSubmitTime) > submitIntervalMillis ? false : true;
        lastSubmitTime = curTime;
        if(tooFast) {
            ToastUtil.show("请三秒后提交");
            return;
        }
        String todayContent = todayReportEdit.getText().toString();
        String tomorrowContent = tomorrowReportEdit.getText().toString();
        String learningContent = learningEdit.getText().toString();
        // The same two checks are repeated in submitDailyToServer, which is also reached after the
        // asynchronous picture upload.
        if (TextUtils.isEmpty(todayContent) && TextUtils.isEmpty(tomorrowContent) && TextUtils.isEmpty(learningContent)) {
            ToastUtil2.show("工作总结、计划、心得至少填写一项");
        } else if (members.size() < 2) {
            ToastUtil2.show("请选择添加联系人");
        }else {
            sendMsgText.setText("正在发送");
            // The button stays disabled until the upload or the report request answers, and the
            // callbacks re-enable it.
            submitButton.setEnabled(false);
            if(Bimp.tempSelectBitmap.size() > 0){
                LoadingDialog.showWaittingDialog(this);
                //如果有图片，压缩之后再上传
                new ThumbnailTask().execute(new List[]{Bimp.tempSelectBitmap});
            }else{
                LoadingDialog.showWaittingDialog(this);
                submitDailyToServer();
            }
        }
    }

    /**
     * Raw AsyncTask. doInBackground compresses the first list in params into temporary files, and
     * onPostExecute hands them to UploadPic on the main thread.
     */
    class ThumbnailTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return compressImages((List<ImageItem>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            uploadFiles((List<File>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any exception yields null instead of a partial list. compressedFiles may still hold
         * files that were created before the failure.
         */
        protected List<File> compressImages(List<ImageItem>... imageItems) {
            List<File> pathLst = null;
            try {
                compressedFiles = new ArrayList<>();
                List<ImageItem> params = imageItems[0];
                for (int i = 0; i < params.size(); i++) {
                    File thumbnailFile = getThumbnailFile(params.get(i));
                    compressedFiles.add(thumbnailFile);
                }
                pathLst = compressedFiles;
            } catch (Exception e) {

            }
            return pathLst;
        }

        /**
         * A null list shows the failure message. UploadPic itself does nothing for null, so no
         * request is made.
         */
        protected void uploadFiles(List<File> files) {
            super.onPostExecute(files);
            if (files == null) {
                onPicUploadFailed();
            }
            UploadPic(files);
        }
    }

    /**
     * 调用接口上传图片文件
     * @param files
     */
    public void UploadPic( List<File> files){
        // Errors and non-zero codes restore the button and report the failure. Code "0" merges the
        // returned ids into picIds and then sends the report.
        if(files != null) {
            AvatarUploader.getIns().uploadAvatar(files, uploadType, new HttpCallbacks.Callback<String>() {
                @Override
                public void onError(Request request, Exception ex) {
                    LoadingDialog.closeWaittingDialog();
                    sendMsgText.setText("重新发送");
                    submitButton.setEnabled(true);
                    // The temporary files are deleted on a separate thread, keeping file I/O off
                    // the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (compressedFiles != null && compressedFiles.size() > 0) {
                                    for (int i = 0; i < compressedFiles.size(); i++) {
                                        compressedFiles.get(i).delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    ToastUtil2.show("提交失败");
                    ex.printStackTrace();
                }

                @Override
                public void onResponse(String body) {
                    try {
                        if (!TextUtils.isEmpty(body)) {
                            JSONObject object = new JSONObject(body);
                            // Only code "0" counts as accepted. Any other code, an empty body or a
                            // JSON error ends in onPicUploadFailed.
                            if (object.getString("code").equals("0")) {
                                // Drops the ids from an earlier grid upload before adding this
                                // upload's ids, so a resend does not carry the same grid pictures
                                // twice.
                                picIds.removeAll(gridPicIds);
                                gridPicIds.clear();
                                if (uploadType != 2) {
                                    JSONObject jData = new JSONObject(object.getString("data"));
                                    String result = jData.getString("result");
                                    // result holds either a JSON array of picture records or a
                                    // single JSON object. Both paths add each id to picIds and
                                    // gridPicIds.
                                    if (result.indexOf("[") > -1) {
                                        List<PicInfoModel> lst = new Gson().fromJson(result, new TypeToken<List<PicInfoModel>>() {
                                        }.getType());
                                        if (lst != null && lst.size() > 0) {
                                            for (int i = 0; i < lst.size(); i++) {
                                                picIds.add(lst.get(i).getId() + "");
                                                gridPicIds.add(lst.get(i).getId() + "");
                                            }
                                        }
                                    } else {
                                        JSONObject rstObj = new JSONObject(result);
                                        String upfile_s = "";
                                        String upfile_id = "";
                                        // Both branches read full_file, and its value is only
                                        // logged.
                                        if (uploadType == 1) {
                                            upfile_s = rstObj.getString("full_file");
                                        } else {
                                            upfile_s = rstObj.getString("full_file");
                                            String full_file_slt = rstObj.getString("full_file_thumb");
                                        }
                                        upfile_id = rstObj.getString("id");
                                        AppLog.w("upfile", upfile_s);

                                        picIds.add(upfile_id);
                                        gridPicIds.add(upfile_id);
                                    }
                                } else {
                                    // With uploadType 2 no id is collected, so the report carries
                                    // only the ids already in picIds.
                                    JSONObject jData = new JSONObject(object.getString("data"));
                                    String thumb = jData.getString("result");
                                }
                                //上传写日志
                                submitDailyToServer();

                                // Runs once the report request has been started. Deleting the
                                // temporary files does not affect the ids already received.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (compressedFiles != null && compressedFiles.size() > 0) {
                                                for (int i = 0; i < compressedFiles.size(); i++) {
                                                    compressedFiles.get(i).delete();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                onPicUploadFailed();
                            }
                        } else {
                            onPicUploadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onPicUploadFailed();
                    }
                }
            });
        }
    }

    /**
     * Shared failure path: hides the loading dialog, relabels the button for resending and
     * re-enables it.
     */
    private void onPicUploadFailed() {
        LoadingDialog.closeWaittingDialog();
        sendMsgText.setText("重新发送");
        submitButton.setEnabled(true);
        ToastUtil2.show("提交失败");
    }

    //上传写日志至服务器
    private void submitDailyToServer(){
        // The fields are read again because this can run after the asynchronous upload, and the
        // checks are repeated for that path.
        String todayContent = todayReportEdit.getText().toString();
        String tomorrowContent = tomorrowReportEdit.getText().toString();
        String learningContent = learningEdit.getText().toString();

        if (TextUtils.isEmpty(todayContent) && TextUtils.isEmpty(tomorrowContent) && TextUtils.isEmpty(learningContent)) {
            ToastUtil2.show("工作总结、计划、心得至少填写一项");
            return;
        } else if (members.size() < 2) {
            ToastUtil2.show("请选择添加联系人");
            return;
        }

        // The ids are joined with commas, so ["12", "15"] becomes "12,15". With no pictures, an
        // empty string is sent.
        String picUploadIds = "";
        if(picIds.size() > 0 ) {
            picUploadIds = StringJoinUtil.join(",", picIds.toArray(new String[]{}));
        }

        List<RequestModel> extendMembers = new ArrayList<>();
        List<RequestModel> coMembers = new ArrayList<>();
        // Type 1 members go to extendMembers and type 0 members to coMembers. Any other type, such
        // as the placeholder's -1, is left out.
        for(int i = 0; i < members.size(); i++){
            if(members.get(i).getType() == 1){
                RequestModel requestModel = new RequestModel();
                requestModel.setId(members.get(i).getId());
                requestModel.setName(members.get(i).getName());
                extendMembers.add(requestModel);
            } else if(members.get(i).getType() == 0){
                RequestModel requestModel = new RequestModel();
                requestModel.setId(members.get(i).getId());
                requestModel.setName(members.get(i).getName());
                coMembers.add(requestModel);
            }
        }

        DailyModel dailyModel = new DailyModel();
        dailyModel.setSum_con(todayContent);
        dailyModel.setPlay_con(tomorrowContent);
        dailyModel.setLearnt_con(learningContent);

        // Reset before the request and set only on success, so onStop keeps saving the draft while
        // the request is pending or after it fails.
        submitted = false;
        // Snapshots the current fields, pictures and members into workReport before the request
        // goes out.
        collectReportData();

        // Account and user ids come from DataManager. The member lists, reportType, the content
        // model and the joined picture ids follow.
        ReportRequest.getIns().addDaily(
                DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "",
                1,
                1,
                extendMembers,
                coMembers,
                reportType,
                dailyModel,
                picUploadIds,
                "",
                new ResponseCallback<String>() {
                    @Override
                    public boolean fail(String status, String body) {
                        // Both callbacks restore the button and hide the dialog before the body is
                        // examined.
                        LoadingDialog.closeWaittingDialog();
                        sendMsgText.setText("确认发送");
                        submitButton.setEnabled(true);
                        return false;
                    }

                    @Override
                    public void successful(String tab, String body) {
                        LoadingDialog.closeWaittingDialog();
                        sendMsgText.setText("确认发送");
                        submitButton.setEnabled(true);
                        AppLog.w("job_post", body);
                        try {
                            JSONObject object = new JSONObject(body);
                            // On code "0" the shared picture list is emptied and submitted is set
                            // before finish(), so onStop blanks the draft instead of saving it.
                            if(object.getString("code").equals("0")){
                                Bimp.tempSelectBitmap.clear();
                                JSONObject jData = new JSONObject(object.getString("data"));
                                String result = jData.getString("result");
                                ToastUtil2.show("提交成功");
                                submitted = true;
                                finish();
                            }else{
                                ToastUtil2.show("提交失败");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // A body that is not the expected JSON is reported as a network error.
                            ToastUtil2.show("网络异常");
                        }
                    }
                },
                String.class
        );
    }

    /**
     * Each grid picture is compressed from its original image path.
     */
    private File getThumbnailFile(ImageItem item) {
        return createThumbnailFile(item.getImagePath());
    }

    /**
     * Writes into dianshangbao/thumbnail/ under external storage and creates the folder if needed.
     * The file name is the MD5 of the source path plus a yyyyMMddHHmmss stamp, so the same picture
     * compressed in different seconds gives different files.
     */
    private File createThumbnailFile(String path) {
        File file;
        String fileName = Environment
                .getExternalStorageDirectory()
                + "/dianshangbao/thumbnail/";
        File myFilePath = new File(fileName);
        if (!myFilePath.exists()) {
            myFilePath.mkdirs();
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        String md5 = StringJoinUtil.md5(path);
        file = new File(fileName + md5
                + sf.format(new Date()) + ".jpg");
        try {
            // A failure to create the file is only logged, and compression still targets that
            // path.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //压缩到200kb
        StringJoinUtil.compressImageNew(path, file.getAbsolutePath(), 200);
        return file;
    }

    /**
     * 写日志数据的收集
     */
    private void collectReportData(){
        // Copies the three text fields, each grid picture and the member list into workReport.
        // Picture dates are stored as strings and parsed back in initViews.
        String todayContent = todayReportEdit.getText().toString();
        String tomorrowContent = tomorrowReportEdit.getText().toString();
        String learningContent = learningEdit.getText().toString();
        workReport.setTodayReport(todayContent);
        workReport.setTomorrowReport(tomorrowContent);
        workReport.setLearning(learningContent);

        List<ImageItemModel> pictures = new ArrayList<>();
        for(int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            ImageItemModel itemModel = new ImageItemModel();
            ImageItem item = Bimp.tempSelectBitmap.get(i);
            // File path and date are stored only when present, which matches the blank checks made
            // on restore.
            if(item.getFile() != null){
                itemModel.setFilePath(Bimp.tempSelectBitmap.get(i).getFile().getAbsolutePath());
            }
            itemModel.setImageId(Bimp.tempSelectBitmap.get(i).imageId);
            itemModel.setImagePath(Bimp.tempSelectBitmap.get(i).getImagePath());
            itemModel.setSelected(Bimp.tempSelectBitmap.get(i).isSelected());
            itemModel.setThumbnailPath(Bimp.tempSelectBitmap.get(i).getThumbnailPath());
            if(item.getPicdate() != null){
                itemModel.setPicdate(DateUtil2.dateFormatAll( Bimp.tempSelectBitmap.get(i).getPicdate()));
            }
            pictures.add(itemModel);
        }
        workReport.setPictures(pictures);
        // Stores the members list itself, placeholder included, so a restored draft brings the
        // placeholder back.
        workReport.setMemberList(members);
    }

    //-------------------------------------------------------------------------------------
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both picture entry points ask for permissions first. The footer button submits in
            // the same way as the title button.
            switch (v.getId()) {
                case R.id.upload_pic_re:
                    requestPictureAccess();
                    break;
                case R.id.add_img:
                    requestPictureAccess();
                    break;
                case R.id.login_deal:
                    submitReport();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void pictureUpdate() {
        // Refreshes the grid and takes a new draft snapshot whenever PhotoManage calls back.
        imageAdapter.notifyDataSetChanged();
        //update the data
        collectReportData();
    }

    @Override
    public void callBackListener(View view, final int position) {
        try{
            final ConfirmDialog2 dialog2 = new ConfirmDialog2(activity, "是否删除", "", "确定", "取消", "");
            dialog2.show();
            dialog2.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                @Override
                public void doConfirm(String params) {
                    dialog2.dismiss();
                    Bimp.tempSelectBitmap.remove(position);
                    imageAdapter.notifyDataSetChanged();
                }

                @Override
                public void doCancel() {
                    dialog2.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // An unsent draft is stored only when workReport reports content. After a successful send,
        // the texts and pictures are blanked and stored while the member list is kept.
        if(!submitted) {
            collectReportData();
            if (workReport.isNotEmpty(workReport)) {
                WorkReportStore.getInstance(this).setWorkReportBean(workReport);
            }
        } else {
            workReport.setLearning("");
            workReport.setPictures(null);
            workReport.setTodayReport("");
            workReport.setTomorrowReport("");
            WorkReportStore.getInstance(this).setWorkReportBean(workReport);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static picture list and unregisters the watcher added in baseInit. Any
        // exception here is only logged.
        super.onDestroy();
        try{
            Bimp.tempSelectBitmap.clear();
            PhotoManage.getIns().removePicUpdateWatcher(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消返回时可能没有数据
        String rs = data != null ? data.getStringExtra("result") : null;
        // Only RESULT_OK with requestCode 1 is handled; other codes, and an empty result, leave
        // the contacts unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (!TextUtils.isEmpty(rs)) {
                            // The chosen contacts, sent as a JSON list, replace members and the
                            // placeholder is appended again. members now refers to a new list, so
                            // workReport follows it only after collectReportData runs again.
                            members = GsonHolder.getIns().fromJson(rs, new TypeToken<List<MemberInfoVo>>() {
                            }.getType());
                            setDefaultContact();
                            members.add(placeholderMember);
                            memberAdapter.addItemLast(members);
                        }
                        break;
                    default:
                        break;
                }
        }
    }
}
