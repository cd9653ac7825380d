/*
 * A dialog whose title, message, keyword hint and button labels are fixed in the constructor and
 * applied by init when onCreate runs. Clicks on the confirm and cancel text views go to a
 * ConfirmCallback. Neither click dismisses the dialog, so the callback has to.
 */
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

public class ConfirmDialog2 extends Dialog {
    private Context context;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    private String keywordHint;
    private EditText keywordEdit;

    private ConfirmCallback callback;

    public ConfirmDialog2(Context context, String title, String message, String confirmText, String cancelText, String keywordHint) {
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

        init();
    }

    public void init() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
        this.setContentView(dialogView);
        TextView titleView = dialogView.findViewById(R.id.title);
        TextView confirmView = dialogView.findViewById(R.id.confirm);
        TextView cancelView = dialogView.findViewById(R.id.cancel);
        TextView contentView = dialogView.findViewById(R.id.content);
        keywordEdit = dialogView.findViewById(R.id.keyword);

        // The title and the message are each shown only when non-empty, and null counts as empty.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(message);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // A non-empty hint shows the edit box and hides the title and message even if they were
        // set above. For example, title "Delete" with hint "Name" shows only the edit box and the
        // buttons.
        if (!TextUtils.isEmpty(keywordHint)) {
            keywordEdit.setVisibility(View.VISIBLE);
            keywordEdit.setHint(keywordHint);
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);

        } else {
            keywordEdit.setVisibility(View.GONE);
        }

        confirmView.setText(confirmText);
        cancelView.setText(cancelText);


        // One listener class serves both views and tells them apart by id. The callback is read at
        // click time, so setClicklistener may be called after show.
        confirmView.setOnClickListener(new ConfirmClickListener());
        cancelView.setOnClickListener(new ConfirmClickListener());

    }

    public void setClicklistener(ConfirmCallback callback) {
        this.callback = callback;
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm:
                    if (callback != null) {
                        // The edit box's text is sent even when the box is hidden.
                        callback.doConfirm(keywordEdit.getText().toString());
                    }
                    break;
                case R.id.cancel:
                    if (callback != null) {
                        callback.doCancel();
                    }
                    break;
            }
        }
    }


    public interface ConfirmCallback {

        void doConfirm(String content);

        void doCancel();
    }
}
