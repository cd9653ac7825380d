/*
 * Shows a loading layout with a fixed message. onCreate applies the layout, turns off cancelling
 * by touching outside and centres the window vertically.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.R;

@Deprecated
public class LoadingProgressDialog extends BaseDialog {

    /**
     * The same style that the one-argument constructor applies; callers can pass it to the theme
     * constructor to get the same look.
     */
    public static final int DEFULT_STYLE = R.style.LodingDialogStyle;
    private ImageView loadingImg;
    /**
     * Only the single-argument constructor assigns this field.
     */
    private Context mContext;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.LodingDialogStyle);
        mContext = context;
    }

    AnimationDrawable anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loding_progress);
        setBackgroundFollowParent();
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        TextView loadingmessage = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // The message is set here in onCreate, and no method in this class changes it afterwards.
        loadingmessage.setText("卖力加载中");
    }

    @Override
    protected void setBackgroundFollowParent() {
        super.setBackgroundFollowParent();
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
