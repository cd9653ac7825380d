/*
 * Displays a looping frame animation from R.layout.dialog_loading while work is running. All setup
 * happens in onCreate: it applies the logo_loading background and starts it as an animation, turns
 * off cancelling by touching outside, and centres the window vertically.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.qualerix.hrm.R;

//等待动画
@Deprecated
public class LoadingDialog extends BaseDialog {


    private ImageView loadingImg;
    /**
     * Only the single-argument constructor assigns this field.
     */
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    AnimationDrawable anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadingImg = (ImageView) findViewById(R.id.loading);
        loadingImg.setBackgroundResource(R.drawable.logo_loading);
        setBackgroundFollowParent();
        setCanceledOnTouchOutside(false);

        // logo_loading must be an animation-list drawable, or this cast fails. Starting the
        // animation here means it begins on the first show.
        anim = (AnimationDrawable) loadingImg.getBackground();
        anim.start();
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void setBackgroundFollowParent() {
        super.setBackgroundFollowParent();
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


}
