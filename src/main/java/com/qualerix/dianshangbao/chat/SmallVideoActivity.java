/*
 * Opens the recording dialog at once when camera and microphone are both granted; otherwise it
 * asks for both and opens the dialog only if the re-check passes. The dialog's video callback
 * stores a RESULT_OK result, and its dismiss listener finishes the screen, setting RESULT_CANCELED
 * first when no video came. delivered links the two, since the callback only sets the result and
 * the dismiss does the finishing.
 */
package com.qualerix.dianshangbao.chat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.qualerix.dianshangbao.chat.vedio.CustomView.VideoDialog;

import java.io.File;

import unnamed.ToastUtil2;

/**
 * Short video for a chat: shows the VideoDialog (hold to record, or pick an earlier video) and
 * returns the chosen video's path under "path" (RESULT_OK). Camera and microphone permissions are
 * asked for first; without them, or when the dialog is closed, nothing is returned.
 */
public class SmallVideoActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private VideoDialog videoDialog;
    /**
     * Set once a video path is stored, so the dismiss that follows keeps RESULT_OK.
     */
    private boolean delivered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasPermissions()) {
            showVideoDialog();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Permissions are checked again instead of reading grantResults, so a refused or
        // interrupted request with empty results also ends in the toast and finish.
        if (hasPermissions()) {
            showVideoDialog();
        } else {
            ToastUtil2.show("视频录制和录音没有授权");
            finish();
        }
    }

    private void showVideoDialog() {
        videoDialog = new VideoDialog(this);
        videoDialog.setCallBack(new VideoDialog.IVideoCallBack() {
            @Override
            public void videoCallBack(String path, File vFile) {
                delivered = true;
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // The screen stays open here; it closes only when the dialog is dismissed.
                setResult(RESULT_OK, intent);
            }
        });
        videoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!delivered) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        videoDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (videoDialog != null && videoDialog.isShowing()) {
            // The listener is cleared first, so dismissing the dialog while the screen is
            // destroyed does not call setResult and finish a second time.
            videoDialog.setOnDismissListener(null);
            videoDialog.dismiss();
        }
        super.onDestroy();
    }
}
