/*
 * Builds a bottom-anchored, full-width sheet with fixed confirm and cancel texts. onCreate
 * inflates the layout and adjusts the window. The confirm tap is routed to the listener given to
 * addConfirm, read at tap time, so it may be set before or after the dialog is shown. Without a
 * listener, both buttons cancel the dialog.
 */
package com.qualerix.weidiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualerix.hrm.R;

/**
 * Action sheet at the bottom of the screen with one confirm action (e.g. deleting a reply) and
 * a cancel button. The confirm listener is added with addConfirm and closes the sheet itself;
 * cancel just closes it.
 */
public class ConfirmPopupDialog extends Dialog {
    private Context context;
    /**
     * Null until addConfirm is called; when set, it replaces the default close on confirm.
     */
    private View.OnClickListener confirmListener;

    public ConfirmPopupDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_popup_dialog, null);
        setContentView(view);

        Window window = getWindow();
        // getWindow may be null for a dialog not attached to a window; the layout changes are then
        // skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A transparent window background lets the layout's own shape show instead of the
            // theme's dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the sheet across the screen width; the layout's height is kept.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        TextView confirmView = (TextView) view.findViewById(R.id.confirm_popup_confirm);
        TextView cancelView = (TextView) view.findViewById(R.id.confirm_popup_cancel);
        confirmView.setText(R.string.ok);
        cancelView.setText(R.string.cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    // cancel() runs any OnCancelListener set on the dialog and then dismisses it.
                    cancel();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void addConfirm(View.OnClickListener listener) {
        // The listener gets the tapped view and must close the sheet itself; the sheet stays open
        // otherwise.
        this.confirmListener = listener;
    }
}
