/*
 * Two-button confirmation dialog: onCreate inflates a title, a message and cancel and confirm
 * buttons, and sends both button clicks to onClick, which passes them to the ConfirmListener or,
 * when none is set, just dismisses. Every show overload funnels into the six-argument form. That
 * form shows the dialog first and only then fills in text and listener, because the view fields
 * are assigned during onCreate on first display.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.baselibrary.R;

public class ConfirmDialog2 extends ClickableDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private ConfirmListener listener;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Must follow setContentView, since the lookups search the inflated layout; the setters
        // below dereference these fields, so calling them before the dialog is first shown throws
        // a NullPointerException.
        bindViews();
    }

    private void bindViews() {

        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        contentView = (TextView) findViewById(R.id.comfirm_dialog_content);
        cancelButton = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        confirmButton = (Button) findViewById(R.id.confirm_dialog_confirm_btn);
        applyTransparentBackground();
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setcancelButtonText(String text) {
        cancelButton.setText(text);
    }

    /**
     * 展示
     */
    public void show(String title, String content) {
        // Reuses whatever listener is already set, possibly null, and keeps the default button
        // labels.
        show(title, content, getListener() == null ? null : getListener());
    }

    /**
     * 展示 定义监听器
     */
    public void show(String title, String content, ConfirmListener listener) {
        show(title, content, null, null, listener, true);
    }

    /**
     * 展示 定义按钮文本
     */
    public void show(String title, String content, String cancelStr, String confirmStr) {

        show(title, content, cancelStr, confirmStr, getListener() == null ? null : getListener(), true);

    }

    /**
     * 展示
     */
    public void show(String title, String content, String cancelStr, String confirmStr, ConfirmListener listener, boolean cancelable) {
        // Showing first runs onCreate on the first call, which binds the views that the following
        // setters need.
        super.show();
        setTitle(title);
        // A null label leaves the button's current text in place; title and content have no such
        // guard.
        if (cancelStr != null) {
            setcancelButtonText(cancelStr);
        }
        if (confirmStr != null)
            setConfirmButtonText(confirmStr);
        setContent(content);
        setListener(listener);
        this.setCanceledOnTouchOutside(false);
    }

    public ConfirmListener getListener() {
        return listener;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 确认与取消监听器.
     */
    public interface ConfirmListener {
        void confirmListener();

        void cancelListener();
    }

    @Override
    public void onClick(View v) {
        // With a listener set, neither button dismisses the dialog here, so the listener must call
        // dismiss itself; without one, both buttons just close it.
        if (v.getId() == R.id.confirm_dialog_cancel_btn) {
            if (listener != null) {
                listener.cancelListener();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.confirm_dialog_confirm_btn) {
            if (listener != null) {
                listener.confirmListener();
            } else {
                dismiss();
            }
        }
    }


}
