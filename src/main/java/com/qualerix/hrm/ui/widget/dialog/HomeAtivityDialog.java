/*
 * Shows an image pop-up with a close icon, built from R.layout.dialog_home_activity when the
 * dialog is created. The window is sized from the screen width and centred, the image is loaded by
 * URL through Glide, and taps on the image or the close icon go to a ClickListenerInterface.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qualerix.hrm.R;
import com.bumptech.glide.Glide;

import unnamed.AppInfoUtils;
import unnamed.AppLog2;

public class HomeAtivityDialog extends Dialog {

    private Context mCotext;
    private ImageView mImageView;
    private ImageView mCancelIv;

    public HomeAtivityDialog(Context context, int themeResId) {
        super(context, themeResId);
        mCotext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init();


    }

    private void init() {

        View contentView = LayoutInflater.from(mCotext).inflate(R.layout.dialog_home_activity, null);
        setContentView(contentView);
        mImageView = (ImageView) contentView.findViewById(R.id.dialog_home_image);
        mCancelIv = (ImageView) contentView.findViewById(R.id.dialog_home_cancel);
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both click handlers call clickListenerInterface without a null check, so
                // setClicklistener has to be called before the dialog can be tapped.
                clickListenerInterface.doCancel();
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListenerInterface.doConfirm();
            }
        });



        Window dialogWindow = getWindow();
        setBackgroundFollowParent();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Both dimensions are based on the screen width. On a screen 1080 pixels wide, the width
        // is (int) 849.96 = 849 and the height is 1350. mCotext must be an Activity for these
        // casts to succeed.
        lp.width = (int) (AppInfoUtils.getScreenWidthPixelsByDisplay((Activity) mCotext) * 0.787);
        lp.height = (int) (AppInfoUtils.getScreenWidthPixelsByDisplay((Activity) mCotext) * 1.25);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);


    }

    protected void setBackgroundFollowParent() {
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private ClickListenerInterface clickListenerInterface;

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public void setImage(String imgsrc) {

        // Null or empty sources are ignored. mImageView is bound in init, so this must be called
        // after the dialog has been created, for example after show.
        if (imgsrc != null && !"".equals(imgsrc)) {
            AppLog2.e("setImage", imgsrc);
            Glide.with(mCotext).load(imgsrc).crossFade().into(mImageView);
        }

    }
}
