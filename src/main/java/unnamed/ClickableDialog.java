/*
 * Base dialog that drops the window title, keeps the dialog open on touches outside it, lets
 * subclasses make the window background transparent, and stores one click listener for them to set
 * and read.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ClickableDialog extends Dialog {

    private OnDialogClickListener clickListener;

    public ClickableDialog(Context context) {
        super(context);

    }

    public ClickableDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content is added, so subclasses call
        // setContentView only after this super.onCreate returns, as ConfirmDialog2 does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    protected void applyTransparentBackground() {
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 获取事件监听器.
     */
    public OnDialogClickListener getDialogClickListener() {
        return clickListener;
    }

    /**
     * 设置事件监听器.
     */
    public void setDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 对话框的事件监听器.
     *
     */
    public interface OnDialogClickListener {
        void onClick(View v);
    }
}
