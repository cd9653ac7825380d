package com.qualerix.dianshangbao.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qualerix.albumlibrary.util.PictureFiles;
import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.hrm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AvatarUploader;
import unnamed.LoadingDialog;
import okhttp3.Request;

/**
 * Picture chooser: the user takes a photo or picks from the album (cut to a square when crop is 1).
 * <ul>
 * <li>With a maximum count, the pictures are added to {@link Bimp#tempSelectBitmap} (the album
 * screen keeps the total within the maximum) and the {@link PhotoManage} watchers are told.</li>
 * <li>Without one, a single picture is shrunk, uploaded with {@link AvatarUploader}, and the
 * listener receives its local path, its file and the id the server gave it.</li>
 * </ul>
 */
public class UploadPictureActivity extends Activity implements View.OnClickListener {

    /**
     * Receives an uploaded picture: its local path, its file and the server's picture id.
     */
    public interface OnUploadSuccess {
        void onUploadSuccess(String path, File file, String id);
    }

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_PICK = 3;

    private static OnUploadSuccess uploadListener;

    private int maxCount;
    private boolean compress;
    private int size;
    private boolean square;
    private int uploadType;
    private Uri cameraUri;

    /**
     * Picks one picture and uploads it; the listener gets the result.
     *
     * @param compress   shrink the picture before the upload
     * @param size       longest side, in px, of the shrunk picture
     * @param crop       1 to cut the picture to its centre square before the upload
     * @param uploadType upload type passed to {@link AvatarUploader#uploadAvatar}
     */
    public static void launch(Activity activity, OnUploadSuccess listener, boolean compress, int size,
                              int crop, int uploadType) {
        uploadListener = listener;
        activity.startActivity(buildIntent(activity, UploadPictureActivity.class, compress, size, crop, uploadType, 0));
    }

    /**
     * Picks pictures into Bimp.tempSelectBitmap, which holds at most maxCount; nothing is uploaded
     * and the listener is not called.
     */
    public static void launch(Activity activity, OnUploadSuccess listener, boolean compress, int size,
                              int crop, int uploadType, int maxCount) {
        activity.startActivity(buildIntent(activity, UploadPictureActivity.class, compress, size, crop, uploadType,
                Math.max(1, maxCount)));
    }

    /**
     * Intent for this chooser or a subclass; maxCount 0 means a single picture that is uploaded.
     */
    protected static Intent buildIntent(Activity activity, Class<? extends UploadPictureActivity> screen,
                                        boolean compress, int size, int crop, int uploadType, int maxCount) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("compress", compress);
        intent.putExtra("size", size);
        intent.putExtra("crop", crop);
        intent.putExtra("upload_type", uploadType);
        intent.putExtra("max", maxCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("max", 0);
        compress = intent.getBooleanExtra("compress", true);
        size = intent.getIntExtra("size", 800);
        square = intent.getIntExtra("crop", 0) == 1;
        uploadType = intent.getIntExtra("upload_type", 1);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        setContentView(R.layout.activity_upload_picture);
        ((Button) findViewById(R.id.takePhotoBt)).setOnClickListener(this);
        ((Button) findViewById(R.id.localBt)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancelBt)).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.takePhotoBt) {
            openCamera();
        } else if (id == R.id.localBt) {
            openAlbum();
        } else {
            finish();
        }
    }

    private boolean isSelectionMode() {
        return maxCount > 0;
    }

    private void openCamera() {
        if (isSelectionMode() && Bimp.tempSelectBitmap.size() >= maxCount) {
            Toast.makeText(this, "你最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cameraUri = PictureFiles.newCameraTarget(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openAlbum() {
        if (isSelectionMode()) {
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("max", maxCount);
            startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (Exception e) {
                Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CAMERA && cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
            }
            finish();
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            // The album screen already filled Bimp and told the watchers.
            finish();
            return;
        }
        Uri uri = requestCode == REQUEST_CAMERA ? cameraUri : (data == null ? null : data.getData());
        String path = PictureFiles.toFilePath(this, uri);
        if (path == null) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (isSelectionMode()) {
            ImageItem item = new ImageItem();
            item.setImageId(PictureFiles.imageId(uri, path));
            item.setImagePath(path);
            item.setPicdate(new Date());
            item.setSelected(true);
            Bimp.tempSelectBitmap.add(item);
            finish();
            PhotoManage.getIns().notifyPictureUpdate();
        } else {
            upload(path);
        }
    }

    /**
     * Shrinks (when asked) and uploads the picture, then reports it to the listener and closes.
     */
    private void upload(String path) {
        File file = compress || square
                ? PictureFiles.compress(path, new File(getCacheDir(), "upload"), compress ? size : 0, square)
                : new File(path);
        if (file == null || !file.exists()) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final File uploadFile = file;
        LoadingDialog.showWaittingDialog(this);
        List<File> files = new ArrayList<File>();
        files.add(uploadFile);
        AvatarUploader.getIns().uploadAvatar(files, uploadType, new HttpCallbacks.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LoadingDialog.closeWaittingDialog();
                Toast.makeText(UploadPictureActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.closeWaittingDialog();
                onUploaded(uploadFile, response);
                finish();
            }
        });
    }

    /**
     * Handles the server's answer to an upload: reports the picture's id to the listener, or
     * shows a failure toast when the answer carries none.
     */
    protected void onUploaded(File file, String response) {
        String id = parsePictureId(response);
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        } else if (uploadListener != null) {
            uploadListener.onUploadSuccess(file.getAbsolutePath(), file, id);
        }
    }

    /**
     * Id of the uploaded picture in the answer (see {@link #parseResult}), or null.
     */
    protected static String parsePictureId(String response) {
        JSONObject result = parseResult(response);
        return result == null ? null : result.optString("id", null);
    }

    /**
     * The uploaded picture's object in an answer {"code":"0","data":"{\"result\":...}"}, where
     * result is the picture object or a list of them (the first one counts). Null for any other
     * answer.
     */
    protected static JSONObject parseResult(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            JSONObject json = new JSONObject(response);
            if (!"0".equals(json.optString("code"))) {
                return null;
            }
            String result = new JSONObject(json.getString("data")).getString("result");
            if (result.trim().startsWith("[")) {
                JSONArray array = new JSONArray(result);
                return array.length() > 0 ? array.getJSONObject(0) : null;
            }
            return new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && getClass() == UploadPictureActivity.class) {
            uploadListener = null;
        }
    }
}
