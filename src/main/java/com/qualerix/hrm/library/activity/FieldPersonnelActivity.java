/*
 * Records a field check-in: the page shows the user, the server-supplied sign time, up to three
 * chosen pictures, a picked location and a remark, then submits them when the toolbar's right text
 * is tapped. On submit, sendData checks the remark and location. If pictures are selected,
 * UploadFileTask compresses them off the main thread, UploadPic uploads the files and collects the
 * returned picture ids into picList, and postData hands everything to the presenter. Without
 * pictures, postData is called directly. The presenter answers through getFieldPersonnelResult,
 * which clears the selection and closes the page. The selection lives in the static
 * SelectedPics.pics list shared with the album library; the album watcher and the network receiver
 * are registered while the page is set up and removed in onDestroy.
 */
package com.qualerix.hrm.library.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.albumlibrary.AlbumManager;
import com.qualerix.albumlibrary.activity.UploadPictureActivity;
import com.qualerix.albumlibrary.util.ImageItem2;
import com.qualerix.albumlibrary.util.SelectedPics;
import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.FieldPersonnelView;
import com.qualerix.hrm.library.attence.view.PictureSelectView;
import com.qualerix.hrm.library.bean.PictureInfoBean;
import com.qualerix.hrm.library.location.activity.GdLocationActivity;
import com.qualerix.hrm.library.location.model.LocationMsgModel;
import com.qualerix.hrm.library.presenter.FieldPersonnelPresenter;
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

import unnamed.ConnectivityUtils;
import unnamed.DataUpdateManager;
import unnamed.DateFormatUtils;
import unnamed.FileUploader;
import unnamed.LoadingDialogHelper;
import unnamed.LogUtils;
import okhttp3.Request;
import unnamed.ScreenUtil;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * 移动端签到类
 */

public class FieldPersonnelActivity extends BaseActivity implements View.OnClickListener, AlbumManager.PicUpdateListener, FieldPersonnelView, ToolbarListener {

    private String tag=FieldPersonnelActivity.class.getName();

    private FieldPersonnelPresenter fieldPersonnelPresenter;

    private HeadImgWeights head_img;

    /**
     * Both are refreshed by the connectivity receiver on every broadcast it handles.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /******定位有关******/
    private RelativeLayout wifi_re;
    private TextView my_location;
    /**********/

    private TextView uname;

    private RelativeLayout location_re;

    private TextView sign_time;

    private ImageView del_img_tip;

    private PictureSelectView pic_view;

    /**
     * Thumbnail side: one third of the screen width after 50dp is taken off. For example, a 1080px
     * screen where 50dp is 150px gives (1080 - 150) / 3 = 310px. This is evaluated when the object
     * is constructed, before onCreate runs.
     */
    private int width = (ScreenUtil.getDisplaywidthPixels() - ScreenUtil.dp2px(50f)) / 3;

    /**
     * The same limit blocks opening the picker in uploadPic and is passed to the picker as its
     * maximum.
     */
    private int pic_num = 3;        //一次最多可以选择3张图片

    private User user;

    private EditText my_remark;
    private TextView task_title_num;

    /**
     * Server ids of uploaded pictures, appended in the upload response and joined into one string
     * by postData.
     */
    public List<String> picList=new ArrayList<String>();

    /**
     * Compressed temporary files built by prepareFiles; the upload callbacks delete them on a
     * background thread once the upload has answered.
     */
    private List<File> uploadFile = null;

    /**
     * Server time string from the launching intent; it is both displayed and sent as the sign
     * time.
     */
    private String time = "";

    /**
     * Stays null until the location page returns a result; sendData refuses to submit while it is
     * null, and postData reads its address and coordinates.
     */
    private LocationMsgModel attenceBean = null;

    private String ruleId = "";  //考勤规则ID

    /**
     * Passed unchanged to the uploader; nothing in this class changes it from 1.
     */
    private int uploadPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_personnel);
        // Makes AlbumManager call pictureUpdate whenever the selection changes; it is paired with
        // removePicUpdateWatcher in onDestroy.
        AlbumManager.getIns().addPicUpdateWatcher(this);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars commonToolBar = getCommonToolBar();
        commonToolBar.setmListener(this);
        commonToolBar.setTitle("考勤");
        commonToolBar.showLeftImageView();
        // Tapping this right title reaches onRightTextListener, which starts the submit path in
        // sendData.
        commonToolBar.setrightTitle("确定");

        /****注册监听网络变化******/
        IntentFilter ifiter = new IntentFilter();
        ifiter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver only updates the Wi-Fi
        // hint while the page exists.
        registerReceiver(reConnectionBroadcastReceiver, ifiter);

    }

    private void initView() {
        // The presenter gets this activity as its view, so results come back through
        // getFieldPersonnelResult.
        fieldPersonnelPresenter=new FieldPersonnelPresenter(this);
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        Intent intent = getIntent();
        // Both extras can be null if the caller did not put them; ruleId is forwarded to the
        // presenter as given.
        time = intent.getStringExtra("servertime");
        ruleId = intent.getStringExtra("id");
        del_img_tip = (ImageView)findViewById(R.id.del_img_tip);
        pic_view = (PictureSelectView)findViewById(R.id.pic_view);
        // One thumbnail side plus 3dp, enough height for a single row of pictures.
        pic_view.getLayoutParams().height = width + ScreenUtil.dp2px(3f);
        pic_view.setiPictureCallBack(new PictureSelectView.IPictureCallBack() {
            @Override
            public void iPictureCallBack(final int position, int funcode) {
                // Code 0 means the add tile was tapped. Any other code means the picture at
                // position was tapped, and it is removed straight from the shared selection list.
                if(funcode == 0){
                    //点击添加图标进行上传图片
                    requestPermission();
                }else{
                    //点击图片进行删除图片

                    SelectedPics.pics.remove(position);
                    // The view only redraws after this explicit refresh.
                    pic_view.notifyData();
                }
            }
        });

        /****定位********/
        location_re = (RelativeLayout)findViewById(R.id.location_re);
        location_re.setOnClickListener(this);
        my_location = (TextView)findViewById(R.id.my_location);
        my_location.setOnClickListener(this);
        wifi_re = (RelativeLayout)findViewById(R.id.wifi_re);
        wifi_re.setOnClickListener(this);
        del_img_tip = (ImageView)findViewById(R.id.del_img_tip);
        // The close icon only hides the Wi-Fi hint; it does not change any network setting.
        del_img_tip.setOnClickListener(this);

        /****
         *  wifi提示是否显示
         * */
        if(ConnectivityUtils.GetNetworkType(this).equals("WIFI")) {
            wifi_re.setVisibility(View.GONE);
        }

        sign_time = (TextView)findViewById(R.id.sign_time);
        sign_time.setText(DateFormatUtils.stampToDate(time));

        head_img = (HeadImgWeights)findViewById(R.id.head_img);

        uname = (TextView) findViewById(R.id.uname);
        // Name and avatar are filled only when a user is stored.
        if(user != null){
            head_img.setData(user.getPic(), user.getName(), 40, 40);
            uname.setText(user.getName());
        }
        my_remark = (EditText)findViewById(R.id.my_remark);
        task_title_num = (TextView) findViewById(R.id.task_title_num);
        // Caps the remark at 200 characters and keeps the remaining-count label current.
        my_remark.addTextChangedListener(new TextLengthWatcher(my_remark, task_title_num, 200));

    }

    /**
     * 动态请求权限，读写存储卡和相机的权限
     */
    private void requestPermission() {
        // setPermissions comes from BaseActivity. If granted, the picker opens through uploadPic;
        // if denied, a tip explains that storage and camera access are needed.
        setPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        //允许
                        uploadPic();
                    }

                    @Override
                    public void permissionDenied() {
                        //拒绝
                        showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
                    }

                });
    }


    /**
     * 打开图片选择页面选择要上传的图片
     */
    private void uploadPic() {
        //先选择图片上传
        if (SelectedPics.pics.size() >= pic_num) {
            // With three pictures already chosen, the picker is not opened at all.
            ToastUtil.show("你最多只能选择" + pic_num + "个图片");
        } else {
            // The listener passed here is empty; chosen pictures reach this page through the
            // AlbumManager watcher and pictureUpdate instead.
            UploadPictureActivity.launch(this, new UploadPictureActivity.UploadListener() {
                @Override
                public void onUploadSuccess(String picPath, File compressFile, String picUrl) {}
            }, true, 800, 0, 1, pic_num);
        }

    }

    /***
     * param @ImageItem2
     * 图片压缩处理
     * */
    private File fileDeal(ImageItem2 imgItem){
        // Each selected item is compressed from its image path into a new file by getFile.
        return getFile(imgItem.getImagePath());
    }

    private File getFile(String picpath) {
        // Compressed copies go into a fixed directory under external storage, which is created on
        // first use.
        String path = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The name joins the md5 of the source path with a second-resolution timestamp. The same
        // source compressed in different seconds gets distinct files, while two compressions
        // within one second share a name.
        File compressFile = new File(path + StringUtil.md5(picpath) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        try {
            // A failure to create the file is only logged; compression is still attempted on that
            // path.
            compressFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringUtil.compressImageNew(picpath, compressFile.getAbsolutePath(), 200);
        return compressFile;
    }

    /**
     * Runs on the main thread from onPostExecute. A null list, which prepareFiles returns after
     * any exception, skips the upload entirely.
     */
    public void UploadPic(List<File> file){
        //当图片处理完成之后进行上传

        if(file != null){
            LogUtils.w("upfile",file.size()+"");
            for(int i = 0; i<file.size(); i++){
                LogUtils.w("upfile","" + file.get(i).getName());
            }
            FileUploader.getIns().uploadAvatar(file,uploadPage, new HttpRequest.HttpResponseCallback<String>() {
                @Override
                public void onError(Request request, Exception excmsg) {
                    // On failure the dialog closes, the temporary files are deleted in the
                    // background and a failure toast is shown; the check-in itself is not posted.
                    LoadingDialogHelper.closeWaittingDialog();
                    new Thread(){
                        public void run() {
                            try {
                                if(uploadFile!=null&&uploadFile.size()>0){
                                    for(int i = 0;i<uploadFile.size();i++){
                                        uploadFile.get(i).delete();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    ToastUtil.show("提交失败");
                    excmsg.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.w("upfile",response);
                    try{
                        // Success needs a non-empty body whose "code" is the string "0". The
                        // "fileInfo" array is then read as PictureInfoBean entries, and each id is
                        // added to picList as text.
                        if(!TextUtils.isEmpty(response)){
                            JSONObject jobj = new JSONObject(response);
                            String code = jobj.getString("code");
                            if(code.equals("0")){
                                String fileInfo = jobj.getString("fileInfo");
                                List<PictureInfoBean> pictureInfoBeen = new Gson().fromJson(fileInfo,new TypeToken<List<PictureInfoBean>>() {
                                }.getType());
                                if(pictureInfoBeen != null && pictureInfoBeen.size()>0){
                                    for(int i = 0;i<pictureInfoBeen.size();i++){
                                        picList.add("" + pictureInfoBeen.get(i).getId());
                                    }
                                }

                                //上传图片成功之后进行数据上传提交
                                postData();

                                new Thread(){
                                    public void run() {
                                        try {
                                            if (uploadFile != null && uploadFile.size() > 0) {
                                                for (int i = 0; i < uploadFile.size(); i++) {
                                                    uploadFile.get(i).delete();
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * @方法描述: 选择的图片显示在图片选择控件中
     */
    private void picDeal(){
        // Only a non-empty selection is pushed to the view; deletions refresh the view through
        // notifyData instead.
        if(SelectedPics.pics != null && SelectedPics.pics.size()>0){
            pic_view.setData(SelectedPics.pics);
        }
    }

    @Override
    public void pictureUpdate() {
        picDeal();
    }

    @Override
    public void getFieldPersonnelResult(String code) {
        if(TextUtils.isEmpty(code)){
            ToastUtil.show("签到失败");
        }else{
            if(code.equals("0")){
                ToastUtil.show("签到成功");
            }
            // The list is static, so clearing it keeps old choices from showing the next time the
            // page opens.
            SelectedPics.pics.clear();
            DataUpdateManager.getIns().notifyPUpdate("attence");
            finish();
        }
    }

    /**
     * 签到数据提交
     * */

    String content = "";
    private void sendData() {
        content = my_remark.getText().toString();
        // A remark made only of whitespace is rejected, but the untrimmed text is what gets
        // filtered and sent.
        if (TextUtils.isEmpty(content.trim())){
            ToastUtil.show("签到备注不能为空!");
        }else{
            content = StringUtil.stringFilter(content);
            //上传数据
            if(attenceBean == null){
                ToastUtil.show("签到位置不能为空!");
            }else{
                //业务处理逻辑
                //如果图片集合有图片提先上传图片，否则只上传文字相关信息
                if(SelectedPics.pics.size()>0){
                    LoadingDialogHelper.showWaittingDialog(this);
                    // The shared selection list itself is handed to the background task.
                    new UploadFileTask().execute(SelectedPics.pics);
                }else{
                    LoadingDialogHelper.showWaittingDialog(this);
                    postData();
                }


            }
        }

    }

    /*****上传数据******/
    private void postData(){
        // Ids are joined with commas; for example ["12", "15"] becomes "12,15", and an empty list
        // gives "".
        String PicListId = picList.size()>0?StringUtil.join(",", picList.toArray(new String[0])):"";
        LoadingDialogHelper.showWaittingDialog(this);
        // Reads user and attenceBean directly; sendData has already checked that attenceBean is
        // set.
        fieldPersonnelPresenter.signInOutSide(user.getVisit_id(),user.getUser_id(),ruleId,attenceBean.getAddress(),
                time,attenceBean.getLongitude(),attenceBean.getLatitude(),content,PicListId);
    }

    /**
     * Compression runs in doInBackground; onPostExecute then runs on the main thread and starts
     * the upload.
     */
    class UploadFileTask extends AsyncTask<List<ImageItem2>, Void, List<File>> {

        @Override
        protected List<File> doInBackground(List<ImageItem2>... params) {
            return prepareFiles(params);
        }

        @Override
        protected void onPostExecute(List<File> result) {

            dispatchUpload(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Only the first argument list is used. Results are stored in the uploadFile field so the
         * upload callbacks can delete them later, and any exception discards the whole list by
         * returning null.
         */
        protected List<File> prepareFiles(List<ImageItem2>... paths) {
            List<ImageItem2> list = null;
            try {
                uploadFile = new ArrayList<File>();
                list = paths[0];
                int size = list.size();
                for (int i = 0; i < size; i++){
                    File file = fileDeal(list.get(i));

                    uploadFile.add(file);
                }
                return uploadFile;
            } catch (Exception e) {
                return null;
            }
        }

        protected void dispatchUpload(List<File> result) {
            // Calls the AsyncTask base onPostExecute before handing the files to UploadPic.
            super.onPostExecute(result);

            UploadPic(result);
        }


    }

    /**
     * 备注输入监听类
     */
    class TextLengthWatcher implements TextWatcher {

        /**
         * The default of 10 is always replaced by the constructor argument.
         */
        private int maxLength = 10;
        private EditText editText;
        private TextView countview;

        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        public TextLengthWatcher(EditText editText, TextView countview, int maxLength) {
            this.editText = editText;
            this.countview = countview;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the reference passed in before the edit so afterTextChanged can check its
            // length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For a limit of 200 with 185 characters typed, the label reads "还能输入15字符".
            countview.setText("还能输入" + (maxLength - s.length()) + "字符");
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // When over the limit, the text from one before the selection start up to the
            // selection end is deleted. For example, typing a 201st character at the end with the
            // cursor at 201 deletes the range 200 to 201.
            if (temp.length() > maxLength) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
        }
    }

    /**
     * 定位
     * */
    @Override
    public void onClick(View v) {
        //判断点击
        if(v.getId()==R.id.location_re){
            //重新加载定位
            LoadingDialogHelper.showWaittingDialog(this);
            // Request code 1 is the only code onActivityResult handles.
            BaseActivity.showForResult(FieldPersonnelActivity.this, GdLocationActivity.class,null,1,true);
        }else if(v.getId()==R.id.my_location){
            //重新加载定位
            LoadingDialogHelper.showWaittingDialog(this);
            BaseActivity.showForResult(FieldPersonnelActivity.this, GdLocationActivity.class,null,1,true);
        }else if(v.getId()==R.id.wifi_re){
            //打开wifi设置页面
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);

        }else if(v.getId()==R.id.del_img_tip){
            wifi_re.setVisibility(View.GONE);
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //页面回调

        String result = data.getStringExtra("result");
        // Only RESULT_OK with request code 1 is handled; the "result" extra is parsed from JSON
        // into the location model.
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    case 1://定位页面返回
                        if(!TextUtils.isEmpty(result)){
                            attenceBean=new Gson().fromJson(result,new TypeToken<LocationMsgModel>(){}.getType());
                            if(attenceBean != null){
                                //获得addres数据显示
                                if(attenceBean.getAddress().startsWith(attenceBean.getCity())){
                                    my_location.setText(attenceBean.getAddress());
                                }else{
                                    my_location.setText(attenceBean.getCity()+attenceBean.getAddress());
                                }
                            }

                        }
                        break;
                }
                break;
        }
    }
    /********页面工具栏监听********/
    @Override
    public boolean onLeftImageListener() {
        // Back leaves without submitting, and the selection stays in the shared list.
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
        // The "确定" text starts validation and submission.
        sendData();
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the album watcher and network receiver added during setup, so neither calls into
        // the closed page.
        AlbumManager.getIns().removePicUpdateWatcher(this);
        unregisterReceiver(reConnectionBroadcastReceiver);

    }

    /**
     * 当网络发生改变时调用
     */
    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no active or available network, or with a non-Wi-Fi connection, the hint is
            // shown; on Wi-Fi it is hidden.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                /** 获取网络连接服务 */
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    //wifi状态
                    if(ConnectivityUtils.GetNetworkType(FieldPersonnelActivity.this).equals("WIFI")) {
                        wifi_re.setVisibility(View.GONE);
                    }else{
                        wifi_re.setVisibility(View.VISIBLE);
                    }

                } else {
                    wifi_re.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
