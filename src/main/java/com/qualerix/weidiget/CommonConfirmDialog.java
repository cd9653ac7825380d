/*
 * A confirmation dialog with a message and either a left/right button pair or a single OK button,
 * plus static helpers that build and show it and a static toast helper. Setters store text and
 * listeners in fields and touch the views only after onCreate has found them. onCreate then
 * replays the stored values and calls updateButtons, so setters may run before or after show().
 * Which buttons appear depends on which listeners are set, and onClick dismisses the dialog before
 * calling them.
 */
package com.qualerix.weidiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;

public class CommonConfirmDialog extends Dialog implements View.OnClickListener  {
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;
    private CharSequence message;
    private CharSequence title;
    private String leftText = "";
    private String rightText = "";
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private Button okButton;
    private LinearLayout buttonsLayout;
    private boolean buttonsHidden;
    /**
     * Static, so it is shared by every caller: one hideToastOnce call suppresses exactly the next
     * toast call in the process.
     */
    private static boolean toastHidden;

    public CommonConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Supplies a cancel listener that dismisses, so with a non-null confirmListener the two-button
     * row is shown.
     */
    public static void confirm(Activity activity, String message, DialogInterface.OnClickListener confirmListener) {
        confirm(activity, message, confirmListener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    public static void confirm(Activity activity, String message, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        CommonConfirmDialog dialog = new CommonConfirmDialog(activity);
        dialog.setMessage(message);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        // The left "取消" button gets cancelListener. The right "确定" button gets confirmListener.
        dialog.setLeftButtonListener(cancelListener);
        dialog.setRightButtonListener(confirmListener);
        activity.isFinishing();
        // An exception from show(), such as one for an activity whose window is gone, is printed
        // and swallowed, and the caller gets no sign the dialog never appeared.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void confirm(Context context, String message, String textCancel, String textOk, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        CommonConfirmDialog dialog = new CommonConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setLeftButtonText(textCancel);
        dialog.setRightButtonText(textOk);
        dialog.setLeftButtonListener(cancelListener);
        dialog.setRightButtonListener(confirmListener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms a one-shot flag that the next toast call consumes and clears. For example,
     * hideToastOnce(), then toast("a"), then toast("b") shows only b.
     */
    public static void hideToastOnce() {
        toastHidden = true;
    }

    /**
     * Uses the application context, so no activity is needed. str must be non-null. Every double
     * quote is removed before display, so the text "done" with its quotes shows as done.
     */
    public static void toast(String str) {
        if (!toastHidden) {
            Toast t = Toast.makeText(BaseApplication.getContext(), str.replace("\"", ""), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        } else {
            toastHidden = false;
        }
    }


    public void setRightButtonListener(DialogInterface.OnClickListener listener) {
        rightListener = listener;
        updateButtons();
    }

    public void setLeftButtonListener(DialogInterface.OnClickListener listener) {
        leftListener = listener;
        updateButtons();
    }

    public void setRightButtonText(String text) {
        this.rightText = text;
        if (rightButton != null) {
            // An empty right label falls back to R.string.ok. This applies only once the
            // button exists.
            if (TextUtils.isEmpty(rightText)) {
                rightText = getContext().getString(R.string.ok);
            }
            rightButton.setText(rightText);
        }
    }

    public void setLeftButtonText(String text) {
        this.leftText = text;
        if (leftButton != null) {
            // An empty left label falls back to R.string.cancel. This applies only once the button
            // exists.
            if (TextUtils.isEmpty(leftText)) {
                leftText = getContext().getString(R.string.cancel);
            }
            leftButton.setText(leftText);
        }
    }

    /**
     * With both listeners set, the button row is shown and the single OK button hidden. With
     * exactly one set, the row is hidden and OK shown, so OK triggers just that listener. With
     * neither set, the layout's own visibility is left as is. Before onCreate buttonsLayout is
     * null, so nothing changes until onCreate repeats the call.
     */
    private void updateButtons() {
        if (buttonsHidden) {
            buttonsLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else if (buttonsLayout != null && (rightListener != null || leftListener != null)) {
            if (rightListener != null && leftListener != null) {
                buttonsLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
            } else {
                buttonsLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The field keeps msg with four leading spaces, while the view gets msg as passed. onCreate
     * feeds the field back in, so a message set before show gains the indent on screen:
     * setMessage("Hi") stores "    Hi", and onCreate then displays "    Hi". A null msg is stored
     * as "    null".
     */
    public void setMessage(CharSequence msg) {
        message = "    " + msg;
        if (messageView != null)
            messageView.setText(msg);
    }

    /**
     * The views must be looked up before the stored title, message and button texts are replayed
     * through the setters, because the setters skip views that are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_confirm);

        messageView = (TextView) findViewById(R.id.tvMessage);
        leftButton = (Button) findViewById(R.id.bLeft);
        rightButton = (Button) findViewById(R.id.bRight);
        okButton = (Button) findViewById(R.id.bDialogOk);
        buttonsLayout = (LinearLayout) findViewById(R.id.llButtons);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setTitle(title);
        setMessage(message);
        setRightButtonText(rightText);
        setLeftButtonText(leftText);
        updateButtons();
    }

    public static void alert(Activity activity, String message, String confirm, String cancel, View.OnClickListener listener) {
        DialogUtil.confirm(activity, message, confirm, cancel, listener);
    }

    @Override
    public void onClick(View v) {
        int returnCode = 0;
        // The dialog is dismissed before any listener runs.
        dismiss();
        switch (v.getId()) {
            // The single OK button calls each set listener, left before right, with which = 2. The
            // left and right buttons pass 0 and 1 to their own listener only.
            case R.id.bDialogOk:
                returnCode = 2;
                if (leftListener != null)
                    leftListener.onClick(this, returnCode);
                if (rightListener != null)
                    rightListener.onClick(this, returnCode);
                break;
            case R.id.bLeft:
                returnCode = 0;
                if (leftListener != null)
                    leftListener.onClick(this, returnCode);
                break;
            case R.id.bRight:
                returnCode = 1;
                if (rightListener != null)
                    rightListener.onClick(this, returnCode);
                break;
            default:
                break;
        }
    }
}
