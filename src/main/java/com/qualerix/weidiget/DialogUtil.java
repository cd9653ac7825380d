package com.qualerix.weidiget;

import android.app.Activity;
import android.view.View;

/**
 * Shortcuts for the widget package's dialogs.
 */
public class DialogUtil {

    /**
     * Shows a ConfirmDialog with message and the two button texts. Confirm calls listener and then
     * closes the dialog; cancel only closes it. Nothing is shown for a finishing activity.
     */
    public static ConfirmDialog confirm(Activity activity, String message, String confirm, String cancel, final View.OnClickListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, "", message, confirm, cancel, "");
        dialog.setClicklistener(new ConfirmDialog.ClickListener() {
            @Override
            public void doConfirm(String content) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(null);
                }
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
