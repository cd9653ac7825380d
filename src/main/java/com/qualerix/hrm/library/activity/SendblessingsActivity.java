/*
 * Shows a card about one person and sends them a written blessing with up to three pictures.
 * onCreate builds the screen, registers for album updates and asks HeartCarePresenter for the
 * receiver's details. getUserBirhtdayInfo fills the card and stores the bean that sending needs.
 * Tapping the root flips between the info panel and the compose panel using two chained scale
 * animations. A send goes through a text check, then, if the shared SelectedPics list holds
 * pictures, background compression, upload and id collection, then sendGreetings; getSendBlessRet
 * ends the flow and on success clears the shared pictures and closes the screen.
 */
package com.qualerix.hrm.library.activity;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.albumlibrary.AlbumManager;
import com.qualerix.albumlibrary.activity.UploadPictureActivity;
import com.qualerix.albumlibrary.util.ImageItem2;
import com.qualerix.albumlibrary.util.SelectedPics;
import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.ISendBlessView;
import com.qualerix.hrm.library.activity.view.IUserBirthdayView;
import com.qualerix.hrm.library.attence.view.PictureSelectView;
import com.qualerix.hrm.library.bean.AnniversaryCareListBean;
import com.qualerix.hrm.library.bean.PictureInfoBean;
import com.qualerix.hrm.library.bean.UseInfoBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.qualerix.hrm.library.weiget.EditChangedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.HttpRequest;
import com.my.baselibrary.weidiget.HeadImgWeights;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import unnamed.DataUpdateManager;
import unnamed.FileUploader;
import unnamed.LogUtils;
import unnamed.LoadingDialogHelper;
import unnamed.ScreenUtil;
import unnamed.NumberFormatUtils;
import unnamed.DateFormatUtils;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import okhttp3.Request;

/**
 * Serves as the view for both presenter interfaces, as the toolbar listener and as an album
 * watcher; the watcher registration made in onCreate is undone in onDestroy, so the two calls must
 * stay paired.
 */
public class SendblessingsActivity extends BaseActivity implements View.OnClickListener,AlbumManager.PicUpdateListener
        , ISendBlessView, IUserBirthdayView, ToolbarListener {

    /**
     * Receiver id read from the launching intent and passed to getBirthDetail; postData instead
     * sends the receiver id held in the loaded bean.
     */
    private String receiveUid="";

    private User user;
    private HeartCarePresenter heartCarePresenter;
    private HeadImgWeights head_img;
    private TextView depart, send_to, send_bless, bless_content_num,
            uname, birthday, totday_tip;


    private PictureSelectView pic_view;
    private EditText bless_content;
    private ImageView pic_tips;

    /**
     * Side of one picture tile: the screen width minus 50dp, split three ways. On a 1080px screen
     * where dp2px(50) gives 150, (1080 - 150) / 3 = 310px; initView makes pic_view 3dp taller than
     * this.
     */
    private int width = (ScreenUtil.getDisplaywidthPixels() - ScreenUtil.dp2px(50)) / 3;
    /**
     * Maximum number of pictures: uploadPic will not open the picker once SelectedPics holds this
     * many, and it also passes this value to the picker.
     */
    private int pic_num = 3;
    private String content = "";

    /**
     * Server ids of uploaded pictures, filled from the upload reply and joined by postData;
     * sendBless clears it before each attempt so a retry does not resend old ids.
     */
    public List<String> picList = new ArrayList<>();


    /**
     * Temporary compressed copies made by ImageCompressTask, shared with the upload callbacks,
     * which delete them on a background thread after an upload error or a code "0" reply.
     */
    private List<File> uploadFile = null;

    private Bundle bundle = new Bundle();
    private UseInfoBean useInfoBean;
    private UseInfoBean useInfoBeans;
    private AnniversaryCareListBean listbean;
    private int pos = -1;// 列表中的位置，用于通知刷新
    /**
     * Sent to sendGreetings as text: it stays 1 unless the intent carries a "user" extra, which
     * switches the screen to anniversary mode and sets 2.
     */
    private int send_type = 1;

    //动画区
    private ScaleAnimation shrinkAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Grows a view from zero width back to full. It plays after shrinkAnimation has shrunk the other panel,
     * so together they look like a card turning over.
     */
    private ScaleAnimation growAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * The two faces of the flip card: main_li shows the person's info and main_send_bless the
     * compose form. After initScale only one of them is visible at a time.
     */
    private LinearLayout main_li, main_send_bless;

    private int pictureType = 1;//上传图片时的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendblessings);
        // Registered first so that picture changes reach pictureUpdate; removed again in
        // onDestroy.
        AlbumManager.getIns().addPicUpdateWatcher(this);
        initbar();
        initView();
        // Must run after setContentView because it looks up both panels and the root; it also
        // starts on the info panel.
        initScale();
    }

    private void initbar() {
        CommonToolBars topbar = getCommonToolBar();
        topbar.setmListener(this);
        Bundle bundle = getIntent().getExtras();
        topbar.setTitle("送祝福");
        topbar.showLeftImageView();
    }

    private void initView() {
        // Logged-in user whose visit and user ids go with both presenter requests.
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        heartCarePresenter = new HeartCarePresenter(this);

        //判断是不是带了参数
        Bundle bundle = getIntent().getExtras();
        // getExtras() is read without a null check, so this screen must be started with extras
        // holding receiveUid.
        receiveUid = bundle.getString("receiveUid");
        // A "user" extra marks an anniversary launch: its bean drives the anniversary texts, and
        // pos names the list row to refresh after a successful send.
        if (bundle.containsKey("user")) {// type==2
            listbean = (AnniversaryCareListBean) bundle.getSerializable("user");
            pos = bundle.getInt("pos");
            send_type = 2;
        }
        LogUtils.w("mk",receiveUid+"----1");
        totday_tip = (TextView) findViewById(R.id.totday_tip);
        birthday = (TextView) findViewById(R.id.birthday);
        head_img = (HeadImgWeights) findViewById(R.id.head_img);
        uname = (TextView) findViewById(R.id.uname);
        depart = (TextView) findViewById(R.id.depart);
        pic_tips = (ImageView) findViewById(R.id.pic_tips);
        send_to = (TextView) findViewById(R.id.send_to);
        send_bless = (TextView) findViewById(R.id.send_bless);
        send_bless.setOnClickListener(this);
        bless_content = (EditText) findViewById(R.id.bless_content);
        bless_content_num = (TextView) findViewById(R.id.bless_content_num);
        bless_content.addTextChangedListener(new EditChangedListener(bless_content, bless_content_num, 200));
        pic_view = (PictureSelectView) findViewById(R.id.pic_view);
        // Fixes the strip height to one tile side plus 3dp so it matches the tile size computed in
        // width.
        pic_view.getLayoutParams().height = width + ScreenUtil.dp2px(3);
        pic_view.setiPictureCallBack(new PictureSelectView.IPictureCallBack() {
            @Override
            public void iPictureCallBack(int position, int cellType) {
                // cellType 0 is the add tile, which asks for permissions before opening the picker.
                // Any other value removes entry position from the shared SelectedPics list.
                if (cellType == 0) {
                    requestPermission();
                } else {
                    SelectedPics.pics.remove(position);
                    pic_view.notifyData();
                }
            }
        });

        // The card stays empty until getUserBirhtdayInfo receives the receiver's details.
        LoadingDialogHelper.showWaittingDialog(SendblessingsActivity.this);
        heartCarePresenter.getBirthDetail(user.getVisit_id(), user.getUser_id(), receiveUid);

    }




    /**
     * These two methods are the only places the panels change visibility, so the flip code can
     * test main_li alone to know which face is showing.
     */
    private void showInfoPanel() {
        main_li.setVisibility(View.VISIBLE);
        main_send_bless.setVisibility(View.GONE);
    }

    private void showSendPanel() {
        main_li.setVisibility(View.GONE);
        main_send_bless.setVisibility(View.VISIBLE);

    }

    private void initScale() {
        main_li = (LinearLayout) findViewById(R.id.main_li);
        main_send_bless = (LinearLayout) findViewById(R.id.main_send_bless);
        // A tap anywhere on the root only shrinks whichever panel is visible; the actual swap
        // happens when the shrink ends.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (main_li.getVisibility() == View.VISIBLE) {
                    main_li.startAnimation(shrinkAnimation);
                } else {
                    main_send_bless.startAnimation(shrinkAnimation);
                }
            }
        });
        showInfoPanel();
        // Each half takes 500 ms, so a full flip lasts one second.
        shrinkAnimation.setDuration(500);
        growAnimation.setDuration(500);
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // main_li is still visible here only if it was the panel that shrank. Trace: info
                // shown, tap, main_li shrinks to zero width, then this branch hides it, shows the
                // compose panel and grows that from zero to full width.
                if (main_li.getVisibility() == View.VISIBLE) {
                    // Detaches the finished shrink from the panel before it is hidden.
                    main_li.setAnimation(null);
                    showSendPanel();
                    main_send_bless.startAnimation(growAnimation);
                } else {
                    main_send_bless.setAnimation(null);
                    showInfoPanel();
                    main_li.startAnimation(growAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    @Override
    public void getUserBirhtdayInfo(UseInfoBean useInfoBean) {
        // A null bean is ignored and useInfoBean stays unset, so sendBless will refuse to send.
        if (useInfoBean != null) {
            // Anniversary mode: the tip and date come from listbean (anniversary count and join
            // date), while the photo, name, department and sex still come from the loaded bean.
            if (listbean != null) {
                this.useInfoBean = useInfoBean;
                LogUtils.w("user_1", new Gson().toJson(this.useInfoBean));
                totday_tip.setText(listbean.getAnniversary() + "周年");
                head_img.setData(useInfoBean.getBirthUserInfo().getUserHeadImg(), useInfoBean.getBirthUserInfo().getName(), 95, 95);
                birthday.setText(DateFormatUtils.StringToDateNoZero(listbean.getCutJoinDate()));
                uname.setText(useInfoBean.getBirthUserInfo().getName());
                send_to.setText("to:" + useInfoBean.getBirthUserInfo().getName());
                depart.setText(useInfoBean.getBirthUserInfo().getDeptName());
                // Only the two listed values set an icon; any other sex value leaves uname without
                // one.
                if (useInfoBean.getBirthUserInfo().getSex().equals("男")) {
                    NumberFormatUtils.setDrable(R.mipmap.man_sex, uname, 1);
                } else if (useInfoBean.getBirthUserInfo().getSex().equals("女")) {
                    NumberFormatUtils.setDrable(R.mipmap.women_sex, uname, 1);
                }
            } else {
                this.useInfoBean = useInfoBean;
                LogUtils.w("user_1", new Gson().toJson(this.useInfoBean));
                // Days to this year's birthday, or to next year's once it has passed.
                int temp_day = DateFormatUtils.daysToNext(useInfoBean.getBirthUserInfo().getCutBirthday());
                // 0 means the birthday is today and gets its own tip; any other count, say 5, is
                // shown before the days-until-birthday suffix.
                if (temp_day == 0) {
                    totday_tip.setText("今天生日");
                } else {
                    totday_tip.setText(temp_day + "天后生日");
                }
                head_img.setData(useInfoBean.getBirthUserInfo().getUserHeadImg(), useInfoBean.getBirthUserInfo().getName(), 95, 95);
                birthday.setText(DateFormatUtils.StringToDateNoZero(useInfoBean.getBirthUserInfo().getCutBirthday()));
                uname.setText(useInfoBean.getBirthUserInfo().getName());
                send_to.setText("to:" + useInfoBean.getBirthUserInfo().getName());
                depart.setText(useInfoBean.getBirthUserInfo().getDeptName());
                if (useInfoBean.getBirthUserInfo().getSex().equals("男")) {
                    NumberFormatUtils.setDrable(R.mipmap.man_sex, uname, 1);
                } else if (useInfoBean.getBirthUserInfo().getSex().equals("女")) {
                    NumberFormatUtils.setDrable(R.mipmap.women_sex, uname, 1);
                }
            }
        }
    }

    private void requestPermission() {
        // Storage and camera permissions are requested together; permissionGranted opens the
        // picker and permissionDenied shows a tip instead.
        setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void permissionGranted() {
                uploadPic();
            }

            @Override
            public void permissionDenied() {
                showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
            }
        });
    }


    private void sendBless() {
        content = bless_content.getText().toString();
        // Checks run in order: empty text first, then missing receiver details. Either one stops
        // the send before the button is disabled.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("祝福内容不能为空!");
        } else if (useInfoBean == null) {
            ToastUtil.show("用户信息未加载，请稍后再试");
        } else {
            // The button stays disabled for the whole send and is re-enabled by onUploadFailed, by
            // the upload error callback or by getSendBlessRet.
            send_bless.setText("正在发送");
            send_bless.setEnabled(false);
            picList.clear();
            // With pictures, they are compressed off the main thread and uploaded first, and
            // postData runs only after the upload reply; without pictures, postData runs at once.
            if (SelectedPics.pics.size() > 0) {
                LoadingDialogHelper.showWaittingDialog(this);
                new ImageCompressTask().execute(SelectedPics.pics);
            } else {// 没图片
                LoadingDialogHelper.showWaittingDialog(this);
                postData();
            }
        }
    }

    private void postData() {
        String img_ids = "";
        // Ids are joined with commas, so ids 12 and 34 become "12,34"; with no pictures the value
        // sent is "1".
        if (picList.size() > 0) {
            img_ids = StringUtil.join(",", picList.toArray(new String[0]));
        } else {
            img_ids = "1";
        }
        // The receiver id comes from the loaded bean, and send_type goes as "1" or "2"; the reply
        // is handled in getSendBlessRet.
        heartCarePresenter.sendGreetings(user.getVisit_id(), user.getUser_id(), useInfoBean.getBirthUserInfo().getReceiveUid(), img_ids, content, "" + send_type);
    }

    private void uploadPic() {
        // Once SelectedPics already holds pic_num pictures the picker is not opened.
        if (SelectedPics.pics.size() >= pic_num) {
            ToastUtil.show("你最多只能选择" + pic_num + "个图片");
        } else {
            // The callback passed here does nothing; the tiles are refreshed only from
            // pictureUpdate, which reads SelectedPics.pics.
            UploadPictureActivity.launch(SendblessingsActivity.this, new UploadPictureActivity.UploadCallback() {
                @Override
                public void onUploadSuccess(String tag, File f, String filepath) {

                }
            }, true, 800, 0, 1, pic_num);
        }
    }


    /**
     * Compresses the shared picture list on a background thread, then hands the resulting files to
     * the upload on the main thread.
     */
    class ImageCompressTask extends AsyncTask<List<ImageItem2>, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<File> doInBackground(List<ImageItem2>... paras) {
            return compressImages(paras);
        }

        @Override
        protected void onPostExecute(List<File> paras) {
            uploadCompressed(paras);
        }

        /**
         * Collects the files in uploadFile so the upload callbacks can delete the copies later; an
         * exception on any picture drops the whole batch by returning null.
         */
        protected List<File> compressImages(List<ImageItem2>... paras) {
            try {
                uploadFile = new ArrayList<File>();
                List<ImageItem2> imageItems = paras[0];
                for (int i = 0; i < imageItems.size(); i++) {
                    uploadFile.add(fileDeal(imageItems.get(i)));
                }
                return uploadFile;
            } catch (Exception e) {
                return null;
            }
        }

        protected void uploadCompressed(List<File> paras) {
            super.onPostExecute(paras);
            // On null the send is reset through onUploadFailed, and the UploadPic call that
            // follows does nothing for a null list.
            if (paras == null) {
                onUploadFailed();
            }
            UploadPic(paras);


        }
    }

    private File fileDeal(ImageItem2 imageItem) {
        return getFile(imageItem.getImagePath());
    }

    private File getFile(String srcPath) {
        // Copies go to a fixed folder on external storage, which is created on first use.
        String dir = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File file = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The file name is the md5 of the source path plus a 14-digit yyyyMMddHHmmss stamp, so the
        // same picture sent in different seconds gets different files.
        String filename = dir + StringUtil.md5(srcPath) + format.format(new Date()) + ".jpg";
        file = new File(filename);
        try {
            // A failed createNewFile is only logged; compressImageNew still receives the target
            // path.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringUtil.compressImageNew(srcPath, file.getAbsolutePath(), 200);
        return file;
    }

    /**
     * Undoes what sendBless set up after a failed compression or upload, so the user can try
     * again.
     */
    private void onUploadFailed() {
        LoadingDialogHelper.closeWaittingDialog();
        send_bless.setText("送祝福");
        send_bless.setEnabled(true);
        ToastUtil.show("提交失败");
    }

    public void UploadPic(List<File> paras) {
        if (paras != null) {
            LogUtils.w("upfile", paras.size() + "");
            for (int i = 0; i < paras.size(); i++) {
                LogUtils.w("upfile", paras.get(i).getName() + "");
            }
            // pictureType is passed as the upload type. On a code "0" reply the returned file ids
            // feed postData.
            FileUploader.getIns().uploadAvatar(paras, pictureType, new HttpRequest.HttpResponseCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    send_bless.setText("送祝福");
                    send_bless.setEnabled(true);
                    // Temporary copies are deleted off the main thread; any failure there is only
                    // logged.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (uploadFile != null && uploadFile.size() > 0) {
                                    for (int i1 = 0; i1 < uploadFile.size(); i1++) {
                                        uploadFile.get(i1).delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    ToastUtil.show("提交失败");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.w("upfile", response);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jason = new JSONObject(response);
                            // Only code "0" counts as success; any other code restores the send
                            // button and shows an error.
                            if (jason.getString("code").equals("0")) {
                                // fileInfo is read as a string and parsed by Gson into a list;
                                // each entry's id is appended to picList.
                                List<PictureInfoBean> mlist = new Gson().fromJson(jason.getString("fileInfo"), new TypeToken<List<PictureInfoBean>>() {
                                }.getType());
                                if (mlist != null && mlist.size() > 0) {
                                    for (int i = 0; i < mlist.size(); i++) {
                                        picList.add(mlist.get(i).getId() + "");
                                    }
                                }
                                // Must come after the id loop, because postData joins picList at
                                // the moment it is called.
                                postData();
                                new Thread(){
                                    @Override
                                    public void run() {
                                        try {
                                            if (uploadFile != null && uploadFile.size() > 0) {
                                                for (int i1 = 0; i1 < uploadFile.size(); i1++) {
                                                    uploadFile.get(i1).delete();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                onUploadFailed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onUploadFailed();
                    }
                }
            });
        }
    }



    private void picDeal() {
        // An empty list leaves pic_view unchanged; removals are shown through notifyData in the
        // tile callback instead.
        if (SelectedPics.pics != null && SelectedPics.pics.size() > 0) {
            pic_view.setData(SelectedPics.pics);
        }
    }

    @Override
    public void pictureUpdate() {
        picDeal();
    }

    @Override
    public void getSendBlessRet(String str) {
        send_bless.setText("送祝福");
        send_bless.setEnabled(true);
        // Only the exact string "success" counts. It clears the shared selection so the next
        // screen starts empty, asks for the row at pos to refresh when the screen came from a
        // list, and closes the screen. Any other reply keeps the text and pictures so the user can
        // retry.
        if (str.equals("success")) {
            ToastUtil.show("发送成功");
            SelectedPics.pics.clear();
            if (pos > -1) {
                DataUpdateManager.getIns().notifyPUpdate(pos);
            }
            finish();
        } else {
            ToastUtil.show("发送失败");
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on main_li opens SendBlessActivity with the loaded bean and the list position; a
        // tap on send_bless starts a send.
        if (v.getId() == R.id.main_li) {
            Intent intent = new Intent(SendblessingsActivity.this, SendBlessActivity.class);
            Bundle data = new Bundle();
            data.putParcelable("user", useInfoBean);
            data.putInt("pos", pos);
            intent.putExtras(data);
            startActivity(intent);
        } else if (v.getId() == R.id.send_bless) {
            sendBless();
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // Only closes the screen; any selected pictures stay in the shared SelectedPics list.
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
        // Ends the album watch begun in onCreate.
        AlbumManager.getIns().removePicUpdateWatcher(this);
    }


}
