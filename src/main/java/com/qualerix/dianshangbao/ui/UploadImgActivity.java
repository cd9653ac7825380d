package com.qualerix.dianshangbao.ui;

import android.app.Activity;
import android.widget.Toast;

import com.qualerix.dianshangbao.photo.activity.UploadPictureActivity;

import org.json.JSONObject;

import java.io.File;

/**
 * Chooser for an avatar or logo: the user takes a photo or picks one, it is shrunk (and cut to a
 * square when crop is 1) and uploaded with the given upload type (2 sets the user's avatar on the
 * server). The listener receives the picture's address on the server (its local path when the
 * answer gives none), the uploaded file and the server's raw answer.
 */
public class UploadImgActivity extends UploadPictureActivity {

    /**
     * Receives an uploaded picture: its address, the uploaded file and the raw answer.
     */
    public interface OnUploadListener {
        void onUploadSuccess(String path, File file, String response);
    }

    /**
     * Same contract as {@link OnUploadListener}.
     */
    public interface UploadListener extends OnUploadListener {
    }

    private static OnUploadListener imageListener;

    public static void launch(Activity activity, OnUploadListener listener, boolean compress, int size,
                              int crop, int uploadType) {
        imageListener = listener;
        activity.startActivity(buildIntent(activity, UploadImgActivity.class, compress, size, crop, uploadType, 0));
    }

    /**
     * An answer with code "0" counts as success even when its result is not a picture object
     * (setting the avatar may answer without one); then the local path is reported.
     */
    @Override
    protected void onUploaded(File file, String response) {
        String code = null;
        try {
            code = new JSONObject(response).optString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!"0".equals(code)) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = "";
        JSONObject result = parseResult(response);
        if (result != null) {
            path = result.optString("full_file", "");
            if (path.length() == 0) {
                path = result.optString("path", "");
            }
        }
        if (path.length() == 0) {
            path = file.getAbsolutePath();
        }
        if (imageListener != null) {
            imageListener.onUploadSuccess(path, file, response);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            imageListener = null;
        }
    }
}
