package com.qualerix.hrm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's dialogs: no title bar, an optional click listener that subclasses hand their
 * button taps to, and a way to let the layout's own background show instead of the window's.
 */
public class BaseDialog extends Dialog {

    private EcDialogClickListener dialogClickListener;

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Makes the window background transparent so only the content layout's own background and
     * shape are seen.
     */
    protected void setBackgroundFollowParent() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public EcDialogClickListener getDialogClickListener() {
        return dialogClickListener;
    }

    public void setDialogClickListener(EcDialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    /**
     * Receives the taps on a dialog's buttons.
     */
    public interface EcDialogClickListener {
        void onClick(View v);
    }
}
