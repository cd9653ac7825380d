/*
 * Collects one line of input in R.layout.dialog_edit_content and passes it to an
 * EditDialogListener when confirm is tapped. By default the input has to pass a PhoneValidator
 * number check before the callback runs; empty or rejected input shows a toast instead. The show
 * overloads first show the dialog, which runs onCreate and binds the views, and then set the
 * title, hint, button labels and listener. Neither button handler dismisses the dialog, so the
 * listener has to close it.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;

import unnamed.PhoneValidator;

public class EditContentDialog extends BaseDialog {

    private EditText mContent;
    private TextView mTipTitle;
    private Button mCancelBtn, mConfirmBtn;
    private View mDividerLine;
    private EditDialogListener listener;
    /**
     * Stays true unless the boolean constructor or getContentEditText clears it. init reads it
     * once to set the input type, and the confirm handler reads it again on every tap.
     */
    private boolean isNeedLimitInputType = true;//是否需要判断输入类型

    /**
     * Used for the toasts; every constructor assigns it.
     */
    private Context mContext;

    private void init() {

        mTipTitle = (TextView) findViewById(R.id.confirm_dialog_title);
        mContent = (EditText) findViewById(R.id.edit_dialog_content);
        mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_dialog_confirm_btn);

        setBackgroundFollowParent();

        // Only the unrestricted mode sets the input type here; in limited mode the EditText keeps
        // the input type the layout gives it.
        if (!isNeedLimitInputType) {
            mContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Empty text produces the content_is_null toast, and the listener is not called.
                if (mContent.getText().toString() != null && !"".equals(mContent.getText().toString())) {
                    if (isNeedLimitInputType) {//是否需要限制类型
                        // Text accepted by either isfloat or onlyIsNum is forwarded. Anything else
                        // shows the setup_ware_setup_is_not_number toast, and the dialog stays
                        // open with the text still in the field.
                        if (PhoneValidator.isfloat(mContent.getText().toString()) || PhoneValidator.onlyIsNum(mContent.getText().toString())) {
                            if (listener != null) {
                                listener.callbackForConfirm(mContent.getText().toString());
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.setup_ware_setup_is_not_number), Toast.LENGTH_SHORT).show();
                        }
                    } else if (listener != null) {
                        listener.callbackForConfirm(mContent.getText().toString());
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (listener != null) {
                    listener.cancel();
                }
            }
        });

    }

    @Override
    protected void setBackgroundFollowParent() {
        super.setBackgroundFollowParent();

    }

    public EditContentDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public EditContentDialog(Context context, boolean isNeedLimitInputType) {
        super(context);
        mContext = context;
        this.isNeedLimitInputType = isNeedLimitInputType;
    }

    protected EditContentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_content);
        init();

    }

    public void setTitle(String tipTitle) {

        mTipTitle.setText(tipTitle);
    }

    /**
     * Sets the hint rather than the text, so the field stays empty and the confirm check sees an
     * empty string until the user types.
     */
    public void setContent(String content) {

        mContent.setHint(content);
    }

    public void setContentGravity(int gravity) {
        mContent.setGravity(gravity);
    }

    public void setConfirmButtonText(String text) {
        mConfirmBtn.setText(text);
    }

    /**
     * If called after onCreate, the new flag affects only the confirm check, because init has
     * already applied the input type. The method returns the live EditText.
     */
    public EditText getContentEditText(boolean isNeedLimitInputType) {
        this.isNeedLimitInputType = isNeedLimitInputType;
        return mContent;
    }

    public void setcancelButtonText(String text) {
        mCancelBtn.setText(text);
    }

    public void show(String tipTitle, String content) {
        show(tipTitle, content, getListener() == null ? null : getListener());
    }

    public void show(String tipTitle, String content, EditDialogListener listener) {

        show(tipTitle, content, null, null, listener, true);
    }

    public void show(String tipTitle, String content, String cancelText, String confirmText) {
        show(tipTitle, content, cancelText, confirmText, getListener() == null ? null : getListener(), true);
    }

    /**
     * The dialog is shown before the views are set because the views are bound in onCreate on the
     * first show. A null listener passed here replaces any listener already stored.
     */
    public void show(String tipTitle, String content, String cancelText, String confirmText, EditDialogListener listener, boolean isCanelable) {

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

    public EditDialogListener getListener() {
        return listener;
    }

    public void setListener(EditDialogListener listener) {
        this.listener = listener;
    }

    public interface EditDialogListener {

        void callbackForConfirm(String content);

        void cancel();
    }
}
