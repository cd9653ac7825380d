/*
 * Lets a user compose and publish an announcement, with receivers chosen in ContactsActivity and
 * up to five optional images kept in the shared Bimp.tempSelectBitmap list. The activity registers
 * as a PhotoManage picture watcher, so pictureUpdate redraws the image strip whenever the
 * selection changes. Publishing starts at submit, which checks the input and rebuilds the receiver
 * list. With images, ThumbnailTask compresses each image to a file off the main thread, UploadPic
 * uploads the files and collects the returned ids, and only then does publishNotice send the
 * announcement; without images, publishNotice runs directly. Thumbnail files are deleted on
 * background threads once the upload succeeds or fails, and onDestroy clears the shared selection
 * and unregisters the watcher.
 */
package com.qualerix.dianshangbao.oawork;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.contact.ContactsActivity;
import com.qualerix.dianshangbao.oawork.contact.model.Contact;
import com.qualerix.dianshangbao.oawork.model.RequestModel;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.activity.UploadPictureActivity;
import com.qualerix.albumlibrary.model.PicInfoModel;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.dianshangbao.photo.util.ImageItemModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.ConfirmDialog2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.AvatarUploader;
import unnamed.DateUtil2;
import unnamed.DensityUtil;
import unnamed.LoadingDialog;
import unnamed.NoticeApi;
import okhttp3.Request;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;

/**
 * 新建公告
 *
 */
public class AnnouncementCreateActivity extends BaseActivity implements PhotoManage.IPictureUpdate,
        CommonToolbarListener {

    /**
     * 整个标题栏
     */
    private CommonToolBar titleBar;

    /**
     * 图片上传容器
     */
    private LinearLayout picContainer;
    /**
     * 选择添加接受部门
     */
    private TextView acceptTextView;
    /**
     * 公告标题
     */
    private EditText titleEdit;
    /**
     * Prefilled with the logged-in user's name in initViews; submit refuses to publish if the user
     * empties it.
     */
    private EditText authorEdit;
    private EditText contentEdit;
    private TextView addImageText;
    /**
     * 选中的接收部门
     */
    private List<Contact> selectedContacts;
    /**
     * 是否选了全部部门或人
     */
    private boolean allDepartments;

    /**
     * Snapshots of the three text inputs taken in submit; publishNotice reads these fields rather
     * than the EditTexts, so it relies on submit having filled them first.
     */
    private String titleValue;
    private String authorValue;
    private String contentValue;

    /**
     * Upload mode passed to AvatarUploader and checked when UploadPic parses the response: any
     * value other than 2 collects returned ids into imageIds, while 2 reads the result without
     * collecting ids. Nothing in this class reassigns it, so it stays 1.
     */
    private int uploadType = 1;

    /**
     * Thumbnail files from the latest ThumbnailTask run; each run replaces this with a fresh list,
     * and the files are deleted after the upload finishes either way.
     */
    private List<File> thumbnailFiles = null;

    /**
     * Server ids of uploaded images, cleared on every submit, filled in UploadPic's response
     * handler and joined with commas by publishNotice.
     */
    public List<String> imageIds = new ArrayList<>();
    /**
     * Holds the result of the last permission request made in requestPermissions.
     */
    private boolean permissionGranted = false;
    /**
     * Receivers sent with the notice, rebuilt from selectedContacts on every submit.
     */
    private List<RequestModel> requestModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_create);
        initViews();
    }

    /**
     * Binds the views, then sets the toolbar to a back arrow plus a right-hand publish text whose
     * tap goes through onRightTextListener to submit. It also registers the picture watcher that
     * onDestroy must remove again.
     */
    private void initViews() {
        titleBar = getCommonToolBar();
        titleBar.setmListener(this);
        titleBar.setTitle("新建公告");
        titleBar.showLeftImageView();
        titleBar.showRightTextView();
        titleBar.setrightTitle("发布");

        acceptTextView = (TextView) findViewById(R.id.tv_announcement_accept);
        titleEdit = (EditText) findViewById(R.id.annoucement_title);
        authorEdit = (EditText) findViewById(R.id.publish_text);
        contentEdit = (EditText) findViewById(R.id.announcement_content);
        picContainer = (LinearLayout) findViewById(R.id.pic_li);
        addImageText = (TextView) findViewById(R.id.iv_announcement_add_image);
        authorEdit.setText(DataManager.getInstance(BaseApplication.getContext()).getUser().getName());

        findViewById(R.id.re_add_Department).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("action_type", 2);
                bundle.putInt("show_type", 4);
                // The current selection and the select-all flag are handed to the picker only when
                // at least one contact has already been chosen.
                if (selectedContacts != null && selectedContacts.size() > 0) {
                    bundle.putSerializable("selected_data", new ContactsActivity.SelectedContactsData(selectedContacts,
                            allDepartments));
                }
                // Request code 1 is the case onActivityResult matches to read back the chosen
                // contacts.
                com.qualerix.dianshangbao.base.BaseActivity.showForResult(AnnouncementCreateActivity.this,
                        ContactsActivity.class, bundle, 1, true);
            }
        });

        findViewById(R.id.iv_announcement_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding an image always goes through the permission check first; the picker opens
                // only from the granted callback.
                requestPermissions();
            }
        });

        PhotoManage.getIns().addPicUpdateWatcher(this);
    }

    /**
     * Rebuilds the image strip from Bimp.tempSelectBitmap: clears the container, then adds one
     * tile per selected image, each a RelativeLayout holding the bitmap and a small delete badge.
     * If the selection is empty, nothing is changed. Any exception is caught and logged.
     */
    private void refreshPictures() {
        ImageView imgView;
        RelativeLayout layout;
        ImageView imgDel;
        try {
            if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                // 已经选择了图片, 调色
                addImageText.setBackgroundResource(R.mipmap.announcement_press);
                addImageText.setText(String.valueOf(Bimp.tempSelectBitmap.size()));
                picContainer.removeAllViews();
                // Tile width is one fifth of the container width left after 84dp. For example, a
                // 1080px container at density 3 gives (1080 − 252) / 5 = 165px.
                int width = (picContainer.getWidth() - DensityUtil.dip2px(84.0F)) / 5;
                int height = DensityUtil.dip2px(50.0F);
                // One params object is shared by every delete badge, and another by every tile and
                // its image; the loop re-adds the same rules each time.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StringJoinUtil.dp2px(15.0F), StringJoinUtil.dp2px(15.0F));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    layoutParams.rightMargin = DensityUtil.dip2px(21.0F);
                    imgView = new ImageView(this);
                    imgView.setLayoutParams(layoutParams);
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgDel = new ImageView(this);
                    imgDel.setImageResource(R.drawable.not_allow_icon);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imgDel.setLayoutParams(params);
                    layout = new RelativeLayout(this);
                    layout.setLayoutParams(layoutParams);
                    // The tag carries the ImageItem, so the delete handler can remove that exact
                    // object from the shared list.
                    layout.setTag(Bimp.tempSelectBitmap.get(i));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View itemView) {
                            final ConfirmDialog2 dialog = new ConfirmDialog2(AnnouncementCreateActivity.this, "是否删除", "", "确定", "取消", "");
                            dialog.show();
                            dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                                @Override
                                public void doConfirm(String s) {
                                    dialog.dismiss();
                                    try {
                                        ImageItem item = (ImageItem) itemView.getTag();
                                        // The item is removed from the shared selection before its
                                        // tile, and the counter on the add button is then updated
                                        // to match.
                                        Bimp.tempSelectBitmap.remove(item);
                                        picContainer.removeView(itemView);
                                        // When the last image is deleted, the button returns to
                                        // its plain icon with no count.
                                        if (Bimp.tempSelectBitmap.size() == 0) {
                                            addImageText.setBackgroundResource(R.mipmap.announcement_image);
                                            addImageText.setText("");
                                        } else {
                                            addImageText.setText(String.valueOf(Bimp.tempSelectBitmap.size()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void doCancel() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    layout.addView(imgView);
                    layout.addView(imgDel);
                    Bitmap bitmap = Bimp.tempSelectBitmap.get(i).getBitmap();
                    imgView.setImageBitmap(bitmap);
                    // Inserting at index 0 shows tiles in reverse selection order: items A, B, C
                    // appear as C, B, A.
                    picContainer.addView(layout, 0);
                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            int count = picContainer.getChildCount();
                            if (count > 4) {
                                int moveCount = count - 4;
                            }
                        }
                    };
                    handler.postDelayed(runnable, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage and camera permissions. Granting opens the image picker, and denying shows
     * a tip that the feature needs these permissions.
     */
    private void requestPermissions() {
        setPermissions(new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        }, new BaseActivity.PermissionCallback() {
            @Override
            public void permissionGranted() {
                permissionGranted = true;
                openImagePicker();
            }

            @Override
            public void permissionDenied() {
                permissionGranted = false;
                showNoPermissionTip("缺少权限",
                        "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权",
                        false, "");
            }
        });
    }

    private void openImagePicker() {
        // 选择图片
        if (Bimp.tempSelectBitmap.size() >= 5) {
            String toastText = String.format(getResources().getString(R.string.only_choose_img_num), 5);
            CommonConfirmDialog.toast(toastText);
            return;
        }

        UploadPictureActivity.launch(this, null, true, 150, 0, 1, 5);
    }

    /**
     * Copies each selected ImageItem into an ImageItemModel. The file path is set only when the
     * item has a file, and the picture date is formatted only when it is non-null.
     */
    private void buildImageModels() {
        List<ImageItemModel> models = new ArrayList<>();
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            ImageItemModel model = new ImageItemModel();
            ImageItem item = Bimp.tempSelectBitmap.get(i);
            if (item.getFile() != null) {
                model.setFilePath(Bimp.tempSelectBitmap.get(i).getFile().getAbsolutePath());
            }
            model.setImageId(Bimp.tempSelectBitmap.get(i).imageId);
            model.setImagePath(Bimp.tempSelectBitmap.get(i).getImagePath());
            model.setSelected(Bimp.tempSelectBitmap.get(i).isSelected());
            model.setThumbnailPath(Bimp.tempSelectBitmap.get(i).getThumbnailPath());
            if (item.getPicdate() != null) {
                model.setPicdate(DateUtil2.dateFormatAll(Bimp.tempSelectBitmap.get(i).getPicdate()));
            }
            models.add(model);
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // Returning true reports the back tap as handled after delegating to onBackPressed.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onRightImageListener() {
        // No action is bound to the right image, so false is returned.
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        // The toolbar's publish text starts the whole submit flow.
        submit();
        return true;
    }

    @Override
    public void pictureUpdate() {
        // Called through the PhotoManage watcher registered in initViews; it redraws the strip
        // before rebuilding the models.
        refreshPictures();
        buildImageModels();
    }

    /**
     * Checks receivers first, then the title, author and content. TextUtils.isEmpty only rejects
     * null or zero length, so whitespace-only text passes.
     */
    private void submit() {
        titleValue = titleEdit.getText().toString();
        authorValue = authorEdit.getText().toString();
        contentValue = contentEdit.getText().toString();

        if (selectedContacts == null || selectedContacts.size() == 0) {
            ToastUtil2.show("请选择添加接受部门");
            return;
        }
        if (TextUtils.isEmpty(titleValue) || TextUtils.isEmpty(authorValue) || TextUtils.isEmpty(contentValue)) {
            ToastUtil2.show("请填写相关内容");
            return;
        }
        // 重新提交时不重复累加
        requestModels.clear();
        // Clearing both lists first means a retry after a failed publish sends neither duplicate
        // receivers nor ids from an earlier upload.
        imageIds.clear();
        for (int i = 0; i < selectedContacts.size(); i++) {
            RequestModel model = new RequestModel();
            model.setId(selectedContacts.get(i).getContactId());
            model.setName(selectedContacts.get(i).getContactName());
            requestModels.add(model);
        }

        if (Bimp.tempSelectBitmap.size() > 0) {
            // upload image, followed by submit
            LoadingDialog.showWaittingDialog(this);
            // The task receives the shared selection list itself and turns each item into a
            // compressed file before anything is uploaded.
            new ThumbnailTask().execute(Bimp.tempSelectBitmap);
        } else {
            // submit
            LoadingDialog.showWaittingDialog(this);
            publishNotice();
        }
    }

    /**
     * Joins the uploaded ids with commas, so ["12", "15"] becomes "12,15"; with no images an empty
     * string is sent. The current user's visit and user ids go along with the text fields and
     * receivers.
     */
    private void publishNotice() {
        String pictureIds = "";
        if (imageIds.size() > 0) {
            pictureIds = StringJoinUtil.join(",", imageIds.toArray(new String[]{}));
        }
        final User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        NoticeApi.getIns().addNotice(user.getVisit_id(),
                user.getUser_id(),
                pictureIds, "", titleValue, contentValue, authorValue, requestModels, new ResponseCallback<String>() {
                    @Override
                    public void successful(String data, String json) {
                        Log.d("ExampleCo", "data:" + data + "json:" + json);
                        try {
                            JSONObject object = new JSONObject(json);
                            // Only code "0" counts as success; the screen then returns RESULT_OK
                            // with an empty "result" extra and finishes. Any other code, or a JSON
                            // error, closes the loading dialog and shows a failure toast.
                            if (object.getString("code").equals("0")) {
                                ToastUtil2.show("发布成功");
                                Intent intent = new Intent();
                                intent.putExtra("result", "");
                                AnnouncementCreateActivity.this.setResult(RESULT_OK, intent);
                                AnnouncementCreateActivity.this.finish();
                            } else {
                                LoadingDialog.closeWaittingDialog();
                                ToastUtil2.show("发布失败");
                            }
                        } catch (Exception e) {
                            LoadingDialog.closeWaittingDialog();
                            ToastUtil2.show("发布失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean fail(String url, String json) {
                        return false;
                    }
                }, String.class);
    }

    /**
     * Uploads all thumbnail files in one call. A null list does nothing, and only the first file's
     * name is logged.
     */
    public void UploadPic(List<File> files) {
        if (files != null) {
            AppLog.w("img", files.get(0).getName());
            AvatarUploader.getIns().uploadAvatar(files, uploadType, new HttpCallbacks.RequestCallback<String>() {
                @Override
                public void onError(Request request, Exception exception) {
                    // On a network error, the dialog is closed and the thumbnails are deleted on a
                    // separate thread before the error message is shown.
                    LoadingDialog.closeWaittingDialog();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (thumbnailFiles != null && thumbnailFiles.size() > 0) {
                                    for (int i = 0; i < thumbnailFiles.size(); i++) {
                                        thumbnailFiles.get(i).delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    ToastUtil2.show("提交失败" + exception.getMessage());
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    AppLog.w("upfile", response);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            // The response's "data" is itself a JSON string, and its "result"
                            // holds either an array or a single object describing the uploaded
                            // images.
                            String status = object.getString("code");
                            if (status.equals("0")) {
                                if (uploadType != 2) {
                                    JSONObject json = new JSONObject(object.getString("data"));
                                    String mesStr = json.getString("result");
                                    // An array result is parsed as PicInfoModel entries, each
                                    // adding one id; for example, [{"id":7},{"id":9}] adds "7" and
                                    // "9" to imageIds.
                                    if (mesStr.indexOf("[") > -1) {
                                        Gson gson = new Gson();
                                        List<PicInfoModel> list = gson.fromJson(mesStr,
                                                new TypeToken<List<PicInfoModel>>() {
                                                }.getType());
                                        if (list != null && list.size() > 0) {
                                            for (int i = 0; i < list.size(); i++) {
                                                imageIds.add("" + list.get(i).getId());
                                            }
                                        }
                                    } else {
                                        // A single-object result yields one id. getString throws
                                        // if "full_file" or "id" is missing, which sends control
                                        // to the catch below and a failure toast.
                                        JSONObject json2 = new JSONObject(mesStr);
                                        String fileUrl = "";
                                        if (uploadType == 1) {
                                            fileUrl = json2.getString("full_file");
                                            if (fileUrl == null) {
                                                fileUrl = json2.getString("full_file");
                                            }
                                        } else {
                                            fileUrl = json2.getString("full_file");
                                            json2.getString("full_file_thumb");
                                        }
                                        String imageId = json2.getString("id");
                                        AppLog.w("upfile", fileUrl);
                                        imageIds.add(imageId);
                                    }
                                } else {
                                    JSONObject json = new JSONObject(object.getString("data"));
                                    String mesStr = json.getString("result");
                                }
                                // 上传成功后发布公告
                                publishNotice();
                                // After a successful upload, the thumbnails are deleted on a
                                // background thread, alongside the publish request.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (thumbnailFiles != null && thumbnailFiles.size() > 0) {
                                                for (int i = 0; i < thumbnailFiles.size(); i++) {
                                                    thumbnailFiles.get(i).delete();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                // A code other than "0" closes the dialog, deletes the thumbnails
                                // and reports failure without publishing.
                                LoadingDialog.closeWaittingDialog();
                                deleteThumbnailFiles();
                                ToastUtil2.show("提交失败");
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON error while parsing the upload result takes the same failure
                        // path.
                        LoadingDialog.closeWaittingDialog();
                        deleteThumbnailFiles();
                        ToastUtil2.show("提交失败");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private File createThumbnail(ImageItem item) {
        return createThumbnailFile(item.getImagePath());
    }

    /**
     * Takes a local copy of the list reference before starting the thread, so the thread works on
     * the files from this run even if a later ThumbnailTask replaces the field.
     */
    private void deleteThumbnailFiles() {
        final List<File> files = thumbnailFiles;
        new Thread() {
            @Override
            public void run() {
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }.start();
    }

    /**
     * Writes into a thumbnail folder under external storage, creating it if needed. Each file is
     * named from the MD5 of the source path plus a timestamp to the second, so repeated submits of
     * the same image get different names.
     */
    private File createThumbnailFile(String path) {
        String thumbnaiDir = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";
        File dir = new File(thumbnaiDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File thumbnail = new File(thumbnaiDir + StringJoinUtil.md5(path) + new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()) + ".jpg");
        try {
            // A failure to create the file is only logged; compression is still attempted on the
            // same path.
            thumbnail.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringJoinUtil.compressImageNew(path, thumbnail.getAbsolutePath(), 200);
        return thumbnail;
    }

    /**
     * Bimp.tempSelectBitmap is static shared state, so clearing it here keeps this screen's picks
     * from showing up next time, and unregistering stops callbacks to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Bimp.tempSelectBitmap.clear();
            PhotoManage.getIns().removePicUpdateWatcher(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消选择时没有返回数据
        if (data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("result");
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1: {
                        // The picker puts its SelectedContactsData under "data" inside the
                        // "result" bundle.
                        ContactsActivity.SelectedContactsData selectedData = (ContactsActivity.SelectedContactsData)
                                bundle.getSerializable("data");
                        if (selectedData != null) {
                            selectedContacts = selectedData.contacts;
                            allDepartments = selectedData.selectAll;
                            // Selecting everything shows one fixed label. Otherwise the names are
                            // joined with ", " and followed by trailing spaces: Sales and HR show
                            // as "Sales, HR" followed by the spaces.
                            if (allDepartments) {
                                acceptTextView.setText("示例公司");
                            } else {
                                StringBuilder departmentString = new StringBuilder();
                                for (int i = 0; i < selectedContacts.size(); i++) {
                                    departmentString.append(selectedContacts.get(i).getContactName());
                                    if (i != selectedContacts.size() - 1) {
                                        departmentString.append(", ");
                                    } else {
                                        departmentString.append("            ");
                                    }
                                }
                                acceptTextView.setText(departmentString.toString());
                            }
                        }
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the compressed thumbnail files off the main thread and, back on the main thread,
     * hands them to UploadPic.
     */
    class ThumbnailTask extends AsyncTask<List<ImageItem>, Integer, List<File>> {

        @Override
        protected List<File> doInBackground(List<ImageItem>... params) {
            return loadThumbnails(params);
        }

        @Override
        protected void onPostExecute(List<File> result) {
            onThumbnailsReady(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Starts a fresh list for each run and compresses the items in order. Any exception makes
         * it return null, which the completion step treats as a failed submit.
         */
        protected List<File> loadThumbnails(List<ImageItem>... params) {
            try {
                thumbnailFiles = new ArrayList<>(); //清空缓存
                List<ImageItem> items = params[0];
                // create thumbnails
                for (int i = 0; i < items.size(); i++) {
                    thumbnailFiles.add(createThumbnail(items.get(i)));
                }
                return thumbnailFiles;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null result closes the dialog, deletes whatever thumbnails were created and reports
         * failure; otherwise the files move on to the upload.
         */
        protected void onThumbnailsReady(List<File> result) {
            super.onPostExecute(result);
            if (result == null) {
                LoadingDialog.closeWaittingDialog();
                deleteThumbnailFiles();
                ToastUtil2.show("提交失败");
                return;
            }
            UploadPic(result);
        }
    }

}
