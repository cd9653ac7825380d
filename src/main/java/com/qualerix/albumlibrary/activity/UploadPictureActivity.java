package com.qualerix.albumlibrary.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qualerix.albumlibrary.AlbumManager;
import com.qualerix.albumlibrary.util.ImageItem2;
import com.qualerix.albumlibrary.util.PictureFiles;
import com.qualerix.albumlibrary.util.SelectedPics;
import com.qualerix.hrm.R;

import java.io.File;

/**
 * Picture chooser of the album library: the user takes a photo or picks pictures from the gallery,
 * and they are added to {@link SelectedPics#pics} (never more than the given maximum in total);
 * then the {@link AlbumManager} watchers are told and the screen closes.
 */
public class UploadPictureActivity extends Activity implements View.OnClickListener {

    /**
     * Result of an upload: the picture's path, its file and the server's answer.
     */
    public interface UploadCallback {
        void onUploadSuccess(String path, File file, String result);
    }

    /**
     * Same contract as {@link UploadCallback}.
     */
    public interface UploadListener extends UploadCallback {
    }

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private int maxCount;
    private Uri cameraUri;

    /**
     * Opens the chooser. The selection keeps the original pictures, so only maxCount matters here.
     *
     * @param callback   not called: the picked pictures arrive through SelectedPics and AlbumManager
     * @param compress   shrink before upload (uploads are left to the caller)
     * @param size       longest side of a shrunk picture (uploads are left to the caller)
     * @param crop       1 to cut to a square before upload (uploads are left to the caller)
     * @param uploadType upload type (uploads are left to the caller)
     * @param maxCount   most pictures SelectedPics may hold
     */
    public static void launch(Activity activity, UploadCallback callback, boolean compress, int size,
                              int crop, int uploadType, int maxCount) {
        Intent intent = new Intent(activity, UploadPictureActivity.class);
        intent.putExtra("max", maxCount);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("max", 9);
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
            openGallery();
        } else {
            finish();
        }
    }

    private void openCamera() {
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

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= 18 && remaining() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_GALLERY);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private int remaining() {
        return maxCount - SelectedPics.pics.size();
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
        boolean added = false;
        if (requestCode == REQUEST_CAMERA) {
            added = addPicture(cameraUri);
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            ClipData clip = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    added |= addPicture(clip.getItemAt(i).getUri());
                }
            } else {
                added = addPicture(data.getData());
            }
        }
        if (added) {
            AlbumManager.getIns().notifyPictureUpdate();
        }
        finish();
    }

    /**
     * Adds the picture behind uri unless the selection is full; false when nothing was added.
     */
    private boolean addPicture(Uri uri) {
        if (remaining() <= 0) {
            Toast.makeText(this, "你最多只能选择" + maxCount + "个图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        String path = PictureFiles.toFilePath(this, uri);
        if (path == null) {
            return false;
        }
        SelectedPics.pics.add(new ImageItem2(PictureFiles.imageId(uri, path), path));
        return true;
    }
}
