package com.qualerix.dianshangbao.chat.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.qualerix.dianshangbao.chat.model.ChatEntity;

import java.io.File;

/**
 * Shows a secret picture message (type -7) full screen for as long as the finger stays down: the
 * chat adapter opens it on ACTION_DOWN and the chat screen closes it on ACTION_UP / CANCEL. The
 * picture comes from the message's local file, or from its URL while not downloaded.
 */
public class SecretLetter {

    private static SecretLetter instance;

    private PopupWindow popup;

    public static synchronized SecretLetter getIns() {
        if (instance == null) {
            instance = new SecretLetter();
        }
        return instance;
    }

    private SecretLetter() {
    }

    /**
     * Whether a secret picture is on screen.
     */
    public boolean inShow() {
        return popup != null && popup.isShowing();
    }

    public void playSecretLetter(Activity activity, ChatEntity entity) {
        if (activity == null || activity.isFinishing() || entity == null) {
            return;
        }
        closeSecretLetter();
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);

        String localFile = entity.getLocalFile();
        if (!TextUtils.isEmpty(localFile) && new File(localFile).exists()) {
            Bitmap bitmap = decode(activity, localFile);
            imageView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(entity.getMsg())) {
            Glide.with(activity).load(entity.getMsg()).into(imageView);
        }

        popup = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        // The finger that opened it stays on the chat window, which receives the ACTION_UP.
        popup.setTouchable(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void closeSecretLetter() {
        if (popup != null) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                // the window may already be gone with its activity
            }
            popup = null;
        }
    }

    /**
     * Decodes the picture scaled down to about the screen size.
     */
    private static Bitmap decode(Activity activity, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = Math.max(1, activity.getResources().getDisplayMetrics().widthPixels);
        int maxHeight = Math.max(1, activity.getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
