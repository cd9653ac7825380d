/*
 * Shows a title, a message and cancel and confirm buttons from R.layout.dialog_confirm, and
 * reports button taps to a ConfirmDialogListener. The views are looked up in init, which onCreate
 * runs, so the text setters work only after the dialog has been created. For that reason the show
 * overloads call the platform show first and then fill in the title, message, button labels and
 * listener. The tap handlers that init installs do not dismiss the dialog, so the listener decides
 * when to close it.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualerix.hrm.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Runs from onCreate after setContentView. Each handler forwards only to the current listener,
     * so a tap with no listener set does nothing.
     */
    private void init() {

        mTipTitle = (TextView) findViewById(R.id.confirm_dialog_title);
        mContent = (TextView) findViewById(R.id.comfirm_dialog_content);
        mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_dialog_confirm_btn);

        setBackgroundFollowParent();

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.confirmListener();
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.cancelListener();
                }
            }
        });

    }

    private TextView mTipTitle;

    private TextView mContent;

    private Button mCancelBtn;

    private Button mConfirmBtn;

    private View mDividerLine;

    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        init();

    }

    public void setTitle(String tipTitle) {

        mTipTitle.setText(tipTitle);
    }

    public void setContent(String content) {

        mContent.setText(content);
    }

    public void setContentGravity(int gravity) {
        mContent.setGravity(gravity);
    }

    public void setConfirmButtonText(String text) {
        mConfirmBtn.setText(text);
    }

    public void setcancelButtonText(String text) {
        mCancelBtn.setText(text);
    }

    /**
     * Passes on the listener that is already stored, so the six-argument show does not clear it.
     */
    public void show(String tipTitle, String content) {
        show(tipTitle, content, getListener() == null ? null : getListener());
    }

    /**
     * Unlike the two-argument form, this replaces the stored listener, even when the argument is
     * null.
     */
    public void show(String tipTitle, String content, ConfirmDialogListener listener) {

        show(tipTitle, content, null, null, listener, true);
    }

    public void show(String tipTitle, String content, String cancelText, String confirmText) {
        show(tipTitle, content, cancelText, confirmText, getListener() == null ? null : getListener(), true);
    }

    /**
     * this.show() comes first because the first show runs onCreate, which binds the views; calling
     * setTitle before it on a new dialog would use null fields. A null button text keeps the
     * layout's label, and isCanelable controls only cancelling by touching outside.
     */
    public void show(String tipTitle, String content, String cancelText, String confirmText, ConfirmDialogListener listener, boolean isCanelable) {

        this.show();

        setTitle(tipTitle);
        if (cancelText != null) {
            setcancelButtonText(cancelText);
        }

        if (confirmText != null) {

            setConfirmButtonText(confirmText);
        }
        setContent(content);
        setListener(listener);
        setCanceledOnTouchOutside(isCanelable);

    }

    public ConfirmDialogListener getListener() {
        return listener;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public interface ConfirmDialogListener {
        void confirmListener();

        void cancelListener();
    }

    /**
     * Routes by view id. A tap on either button calls the matching callback when a listener is set
     * and otherwise dismisses the dialog; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_dialog_cancel_btn:

                if (listener != null) {
                    listener.cancelListener();
                } else {
                    dismiss();
                }

                break;
            case R.id.confirm_dialog_confirm_btn:

                if (listener != null) {
                    listener.confirmListener();
                } else {
                    dismiss();
                }

                break;
        }
    }
}
