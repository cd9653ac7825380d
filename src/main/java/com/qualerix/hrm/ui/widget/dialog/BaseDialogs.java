/*
 * Wraps a platform Dialog instead of extending it. The constructor builds the dialog from the
 * subclass's style id and content view, removes the title bar, keeps the soft keyboard hidden and
 * makes the window background transparent. Callers then chain the setters, which return this, and
 * drive the dialog through show, dismiss and isShowing.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public  abstract class  BaseDialogs {

    protected   Context mContext;
    private Dialog mDialog;
    protected LayoutInflater mLayoutInflater;


    public BaseDialogs(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // A style id of 0 passes no theme, so the platform's default dialog theme applies.
        if (getDialogStyleId() == 0) {
            mDialog = new Dialog(mContext);
        } else {
            mDialog = new Dialog(mContext, getDialogStyleId());
        }
        // The title feature has to be requested before setContentView, because the platform
        // rejects feature requests once content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getView and getDialogStyleId run inside this superclass constructor, so any subclass
        // fields that the subclass constructor assigns are still unset when these methods read
        // them.
        mDialog.setContentView(getView());
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    public BaseDialogs setCancelable(boolean b) {
        mDialog.setCancelable(b);
        return this;
    }

    public BaseDialogs setCanceledOnTouchOutside(boolean b) {
        mDialog.setCanceledOnTouchOutside(b);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    protected abstract View getView();

    protected abstract int getDialogStyleId();

    public BaseDialogs setdismissListeren(DialogInterface.OnDismissListener dismissListener) {
        mDialog.setOnDismissListener(dismissListener);
        return this;
    }

    protected Window getDialogWindow() {
        return mDialog.getWindow();
    }

}
