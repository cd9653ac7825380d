package com.qualerix.weidiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.hrm.R;

/**
 * Confirm dialog with a title, a message, an optional input field and a confirm and a cancel
 * button. It is either built with all texts at once (taps go to a ClickListener, confirm passing
 * the input text) or from a message alone, with the buttons added by addCannel/addConfirm.
 */
public class ConfirmDialog extends Dialog {
    private Context context;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    private String keywordHint;

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private EditText keywordEdit;

    private ClickListener clickListener;
    private View.OnClickListener confirmClickListener;

    /**
     * Message-only dialog: set the text with setMessage and add the buttons with addCannel and
     * addConfirm before showing it.
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * An empty title, message or hint hides that part; a hint shows the input field in place of
     * the title and message.
     */
    public ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText, String keywordHint) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.keywordHint = keywordHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
        setContentView(dialogView);
        titleView = (TextView) dialogView.findViewById(R.id.title);
        contentView = (TextView) dialogView.findViewById(R.id.content);
        confirmView = (TextView) dialogView.findViewById(R.id.confirm);
        cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        keywordEdit = (EditText) dialogView.findViewById(R.id.keyword);

        showText(titleView, title);
        showText(contentView, message);
        if (!TextUtils.isEmpty(keywordHint)) {
            keywordEdit.setVisibility(View.VISIBLE);
            keywordEdit.setHint(keywordHint);
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        } else {
            keywordEdit.setVisibility(View.GONE);
        }
        showText(confirmView, confirmText);
        showText(cancelView, cancelText);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                } else if (clickListener != null) {
                    clickListener.doConfirm(keywordEdit.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    private static void showText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (contentView != null) {
            showText(contentView, message);
        }
    }

    /** Adds a cancel button (R.string.cancel) that closes the dialog. */
    public void addCannel() {
        this.cancelText = context.getString(R.string.cancel);
        if (cancelView != null) {
            showText(cancelView, cancelText);
        }
    }

    /** Adds a confirm button (R.string.ok) that calls listener; the listener closes the dialog itself. */
    public void addConfirm(View.OnClickListener listener) {
        this.confirmText = context.getString(R.string.ok);
        this.confirmClickListener = listener;
        if (confirmView != null) {
            showText(confirmView, confirmText);
        }
    }

    public void setClicklistener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Taps on the buttons: doConfirm gets the text of the input field ("" when it is hidden).
     * Neither closes the dialog.
     */
    public interface ClickListener {
        void doConfirm(String content);

        void doCancel();
    }

    /** Same callbacks as ClickListener, under the name some screens use. */
    public interface OnDialogClickListener extends ClickListener {
    }
}
