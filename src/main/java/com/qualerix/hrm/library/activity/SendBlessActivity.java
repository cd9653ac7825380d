/*
 * Lets the user write a greeting to the person carried in the launching intent, attach up to
 * pic_num (3) pictures and send it through HeartCarePresenter. A tap on the send button checks the
 * text. With pictures selected, ThumbnailTask compresses each one into a thumbnail file off the
 * main thread, UploadPic uploads those files and collects the returned picture ids in picList, and
 * postData passes the joined ids and the text to the presenter. Without pictures, postData is
 * called at once. The presenter's answer arrives in getSendBlessRet. The selection lives in the
 * static SelectedPics.list, which this screen reads, edits and clears after a successful send.
 */
package com.qualerix.hrm.library.activity;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.albumlibrary.AlbumManager;
import com.qualerix.albumlibrary.activity.UploadPictureActivity;
import com.qualerix.albumlibrary.model.PicInfoModel;
import com.qualerix.albumlibrary.util.ImageItem2;
import com.qualerix.albumlibrary.util.SelectedPics;
import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.ISendBlessView;
import com.qualerix.hrm.library.attence.view.PictureSelectView;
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
import unnamed.LoadingDialogHelper;
import unnamed.LogUtils;
import okhttp3.Request;
import unnamed.ScreenUtil;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * Acts as its own click, picture-update, send-result (ISendBlessView) and toolbar listener, so
 * every callback in the flow lands on this one instance and its fields.
 */
public class SendBlessActivity extends BaseActivity implements View.OnClickListener,AlbumManager.PictureUpdateListener,ISendBlessView,ToolbarListener{
    
    /********************************************视图对象********/
    private EditText bless_content;
    /**
     * Character counter kept up to date by the EditChangedListener attached in initView.
     */
    private TextView bless_content_num;
    private PictureSelectView pic_view;
    
    private TextView send_bless;
    private TextView send_to;

    /********************************************变量********/
    private int width = (ScreenUtil.getDisplaywidthPixels()-ScreenUtil.dp2px(50f))/3 ;
    /**
     * Selection limit, checked in uploadPic before the picker opens and also passed to the picker
     * itself.
     */
    private int pic_num = 3;
    private String content = "";
    private UseInfoBean useInfoBean;

    /******************************************图片路径配置********************/
    public List<String> picList = new ArrayList<String>();
    /**
     * Thumbnail files written for the current send; deleteUploadFiles and the upload error handler
     * delete the files listed here, so it must be assigned before any file is created.
     */
    private List<File> uploadFile = null;
    private User user;
    
    /**************************************对象********************************/
    private HeartCarePresenter heartCarePresenter = null;
    /**
     * Replaced in initView by the intent extras, which getSendBlessRet reads again for "pos".
     */
    private Bundle bundle = new Bundle();

    /*****************************************变量******************************/
    private int send_type = 1 ;
    /**
     * Selects how the upload response is parsed in UploadPic; any value other than 2 expects
     * picture ids under data.result.
     */
    private int uploadType = 1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_bless);
        // Paired with removePicUpdateWatcher in onDestroy so the AlbumManager singleton stops
        // calling a finished activity.
        AlbumManager.getIns().addPicUpdateWatcher(this);        
        initbar();
        initView();
        
    }
    
    private void initbar(){
        CommonToolBars title_bar = getCommonToolBar();
        title_bar.setmListener(this);
        title_bar.setTitle("送祝福");
        title_bar.showLeftImageView() ;
    }
    
    private void initView(){
        user =  DataManager.getInstance(BaseApplication.getContext()).getUser();
        heartCarePresenter =  new HeartCarePresenter(this);
        // The intent must carry extras holding a "user" parcelable with birth user info, since the
        // next lines dereference both without checks.
        bundle = getIntent().getExtras();
        useInfoBean =(UseInfoBean)bundle.getParcelable("user");
        // Bundle.getInt returns 0 for a missing key, so an intent without "pos" also switches
        // send_type to 2; only a negative pos keeps type 1.
        if(bundle.getInt("pos") > -1){
            send_type = 2 ;
        }
        send_to = (TextView)findViewById(R.id.send_to);
        send_to.setText("to:"+useInfoBean.getBirthUserInfo().getName());
       
        send_bless = (TextView)findViewById(R.id.send_bless);
        send_bless.setOnClickListener(this);
        bless_content = (EditText)findViewById(R.id.bless_content);
        bless_content_num = (TextView)findViewById(R.id.bless_content_num);
        // Wires the counter view to the edit text, with 200 passed as the limit.
        bless_content.addTextChangedListener(new EditChangedListener(bless_content,bless_content_num,200));
        //添加图片
        pic_view = (PictureSelectView)findViewById(R.id.pic_view);
        // Sizes the picker to one row of three cells; for example, on a 1080 px screen where 50 dp
        // is 150 px, width is (1080 - 150) / 3 = 310 px and the height 310 px plus 3 dp.
        pic_view.getLayoutParams().height = width + ScreenUtil.dp2px(3) ;
        pic_view.setiPictureCallBack(new PictureSelectView.IPictureCallBack() {

            @Override
            public void iPictureCallBack(int pos, int type) {
                // Type 0 is the add cell, which asks for permissions before opening the picker;
                // any other type removes the picture at pos from the shared selection and redraws.
                if (type == 0) {//通过加号添加图片
                    requestPermission();
                } else {
                    SelectedPics.list.remove(pos);
                    pic_view.notifyData();
                }

            }
        });
    }
 
    private void requestPermission() {
        // Storage and camera are both needed by the picker, so the picker opens only once all
        // three permissions are granted.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_bless) {
            sendBless();
        }
    }

    /**
     * 发送
     */
    private void sendBless(){
        content = bless_content.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtil.show("祝福内容不能为空!");
        }else{//请求数据
            send_bless.setText("正在发送");
            // Disabling the button keeps a second tap from starting a parallel send; every result
            // path (getSendBlessRet, uploadFailed, onError) turns it back on.
            send_bless.setEnabled(false);
            // Ids from an earlier failed attempt must not be sent again with this one.
            picList.clear();
            if(SelectedPics.list.size() > 0){//获取所有图片的路径
                LoadingDialogHelper.showWaittingDialog(this);
                // Compressing and uploading happen in the background; postData runs only after the
                // upload response has filled picList.
                new ThumbnailTask().execute(new List[]{SelectedPics.list}) ;               
                
            }else{//直接发送数据
                LoadingDialogHelper.showWaittingDialog(this);
                postData() ;
                
            }
            
        }
    }
    
    private void postData(){
        String picId = "1,2,3";
        if(picList.size() > 0){
            // Ids are joined comma-separated; for example picList ["5", "9"] becomes "5,9".
            picId = StringUtil.join(",", picList.toArray(new String[0]));
        }
        // send_type is sent as text, "1" or "2" as set in initView.
        heartCarePresenter.sendGreetings(user.getVisit_id(), user.getUser_id(), useInfoBean.getBirthUserInfo().getReceiveUid(), picId, content, send_type+"");
    }
    
    
    
    /**
     * 上传图片
     */
    private void uploadPic(){
        // Refuses once the selection already holds pic_num pictures, so with three chosen the add
        // cell only shows the toast.
        if(SelectedPics.list.size() >= pic_num){
            ToastUtil.show("你最多只能选择"+pic_num+"个图片");
        }else{
            // The callback body is empty; the preview is refreshed when AlbumManager calls
            // pictureUpdate, which leads to picDeal.
            UploadPictureActivity.launch(this, new UploadPictureActivity.UploadCallback(){

                @Override
                public void onUploadSuccess(String submitUrl, File file, String path) {
                }
                
            }, true, 800, 0, 1, pic_num) ;            
        }
    }
    
    /**
     * Untyped AsyncTask: doInBackground builds thumbnails on a worker thread and onPostExecute
     * hands the result to the upload on the main thread.
     */
    class ThumbnailTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return buildFileList((List<ImageItem2>[]) params);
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
         * Any exception discards the whole list and returns null; UploadPic then reports the
         * failure and deletes the files written so far (uploadFile).
         */
        protected List<File> buildFileList(List<ImageItem2>... params) {
            List<File> fileList = null;

            try {
                File thumbnailFile = null;
                // Assigned before the loop so thumbnails written before an exception are still
                // listed for deletion.
                uploadFile = new ArrayList<File>();
                List<ImageItem2> imageItemList = params[0];

                for (int i = 0; i < imageItemList.size(); i++) {
                    thumbnailFile = fileDeal(imageItemList.get(i));
                    uploadFile.add(thumbnailFile);
                }
                fileList = uploadFile;
            } catch (Exception e) {
            }
            return fileList;
        }

        protected void uploadFiles(List<File> fileList) {
            super.onPostExecute(fileList);
            // A null list from buildFileList goes to UploadPic, which treats it as a failure.
            SendBlessActivity.this.UploadPic(fileList);
        }
    }

    /**
     * 图片的最终处理文件
     */
    private File fileDeal(ImageItem2 imageItem2) {
        return getFile(imageItem2.getImagePath());

    }
    
    private File getFile(String path){
        // The directory is created on first use; later calls reuse it.
        String directoryPath = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";
        File destDir = new File(directoryPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The name is the MD5 of the source path plus a timestamp to the second, so distinct
        // sources never share a name, and the same path picked twice in one second maps to one
        // file.
        File thumbnailFile = new File(directoryPath + StringUtil.md5(path) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        try {
            // If the file already exists, createNewFile just returns false and the compressed
            // image below overwrites it.
            thumbnailFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Writes a compressed copy of the original to the thumbnail path, with 200 as the size
        // argument; the original file is left in place.
        StringUtil.compressImageNew(path, thumbnailFile.getAbsolutePath(), 200);
        return thumbnailFile;
    }
    
    
    public void UploadPic( List<File> fileList) {
       // A null list means thumbnail building failed, so nothing is uploaded and the send ends as
       // a failure.
       if(fileList != null){
           LogUtils.logWarn("upfile", fileList.size()+"");
           for(int i = 0 ; i < fileList.size() ; i++){
               LogUtils.logWarn("upfile", fileList.get(i).getName());
           }
        // The response arrives through the callback; onResponse either continues to postData or
        // ends in uploadFailed, and onError ends the attempt itself.
        FileUploader.getIns().uploadAvatar(fileList, uploadType, new HttpRequest.HttpResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                LogUtils.logWarn("upfile", result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        String code = "";
                        JSONObject jo = new JSONObject(result);
                        code = jo.getString("code");
                        // Only code "0" leads on to postData. Other codes and an empty result end
                        // the attempt as a failure.
                        if (code.equals("0")) {
                            if (uploadType != 2) {
                                // data is read as a string and parsed again, so the server may
                                // send it as nested JSON or as JSON text.
                                String dataText = jo.getString("data");
                                JSONObject dataJson = new JSONObject(dataText);
                                String resultText = dataJson.getString("result");
                                // A "[" anywhere in result is taken to mean a JSON array of
                                // pictures; otherwise result is one object.
                                if (resultText.indexOf("[") > -1) {
                                    // For example, result [{"id":5},{"id":9}] adds "5" and "9" to
                                    // picList.
                                    List<PicInfoModel> picInfoModelList = new Gson().fromJson(resultText, new TypeToken<List<PicInfoModel>>() {
                                    }.getType());
                                    if (picInfoModelList != null && picInfoModelList.size() > 0) {
                                        for (int i = 0; i < picInfoModelList.size(); i++) {
                                            picList.add(picInfoModelList.get(i).getId() + "");
                                        }
                                    }
                                } else {
                                    JSONObject resultJson = new JSONObject(resultText);
                                    String picUrl = "";
                                    if (uploadType == 1) {
                                        picUrl = resultJson.getString("full_file");
                                    } else {
                                        picUrl = resultJson.getString("full_file");
                                        String picThumbUrl = resultJson.getString("full_file_thumb");
                                    }
                                    // A single-object result contributes just its "id" to picList.
                                    String picId = resultJson.getString("id");
                                    LogUtils.logWarn("upfile", picUrl);
                                    picList.add(picId);
                                }
                            } else {
                                String dataText = jo.getString("data");
                                JSONObject dataJson = new JSONObject(dataText);
                                String resultText = dataJson.getString("result");
                            }
                            // Thumbnails are deleted once the ids are known, without waiting for
                            // the greeting result.
                            postData();
                            deleteUploadFiles();
                        } else {
                            uploadFailed();
                        }

                    } else {
                        uploadFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, such as a missing code, data or id field, ends the
                    // attempt the same way as a non-zero code.
                    uploadFailed();
                }
                
                
            }
            
            @Override
            public void onError(Request request, Exception e) {
                LoadingDialogHelper.closeWaittingDialog();
                send_bless.setText("送祝福");
                send_bless.setEnabled(true);
                // Deletes the thumbnails on a separate thread so file I/O stays off the main
                // thread.
                new Thread(){

                    @Override
                    public void run() {
                        try{
                            if(uploadFile != null && uploadFile.size() >0){
                                for(int i = 0 ; i < uploadFile.size() ; i++){
                                    uploadFile.get(i).delete();
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                }.start();
                
                ToastUtil.show("提交失败");
                e.printStackTrace();                
            }
        });
       } else {
           uploadFailed();
       }

    }

    /**
     * Undoes the visible state set in sendBless so the user can try again, then removes the
     * thumbnails.
     */
    private void uploadFailed() {
        LoadingDialogHelper.closeWaittingDialog();
        send_bless.setText("送祝福");
        send_bless.setEnabled(true);
        deleteUploadFiles();
        ToastUtil.show("提交失败");
    }

    private void deleteUploadFiles() {
        new Thread(){

            @Override
            public void run() {
                try{
                    if(uploadFile != null && uploadFile.size() >0){
                        for(int i = 0 ; i < uploadFile.size() ; i++){
                            uploadFile.get(i).delete();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    
    
    /**
     * 展示完图片之后的情况
     */
    private void picDeal(){
        // Only a non-empty selection updates the view; removals are redrawn through notifyData in
        // the picker callback instead.
        if (SelectedPics.list != null && SelectedPics.list.size() > 0) {
            pic_view.setData(SelectedPics.list);
        }
    }

    @Override
    public void pictureUpdate() {
        picDeal();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumManager.getIns().removePicUpdateWatcher(this);
    }

    @Override
    public void getSendBlessRet(String res) {
        // Runs for both outcomes, re-enabling the button that sendBless disabled.
        send_bless.setText("送祝福");
        send_bless.setEnabled(true);
        // Only the exact string "success" counts; any other reply shows the failure toast and
        // keeps the screen open.
        if(res.equals("success")){
            ToastUtil.show("发送成功");
            // Clearing the shared selection keeps these pictures from showing up in the next
            // compose screen.
            SelectedPics.list.clear() ;
            // containsKey is needed because getInt would return 0 for a missing key and notify
            // position 0.
            if(this.bundle.containsKey("pos") && bundle.getInt("pos") > -1){
                DataUpdateManager.getIns().notifyPUpdate(this.bundle.getInt("pos"));
            }
            finish();
        }else{
            ToastUtil.show("发送失败");
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // The left toolbar image acts as back and closes the screen; the other toolbar callbacks
        // do nothing.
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
}
