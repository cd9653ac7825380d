/*
 * A popup with a comment edit box and a send button. CommentTextWatcher keeps send enabled only
 * while the box has text. SendClickListener hands that text to the CommentCallback given through
 * setClicklistener. showPopupWindow toggles the popup, and when it opens it focuses the box and
 * requests the soft keyboard after a delay.
 */
package com.qualerix.weidiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.qualerix.hrm.R;

import unnamed.DensityUtil;

public class CommentPopup extends PopupWindow {

    public EditText commentEdit;
    private Button sendButton;

    private CommentCallback callback;

    private int mode = 0;
    private String hint;

    private View contentView;

    private Context context;

    public CommentPopup(Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.comment_view, null);

        commentEdit = (EditText) contentView.findViewById(R.id.comment_edit);

        commentEdit.addTextChangedListener(new CommentTextWatcher());

        sendButton = (Button) contentView.findViewById(R.id.send);
        // Starts disabled to match the empty box; afterTextChanged takes over from the first edit.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new SendClickListener());

        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(DensityUtil.dp2px(60));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable lets the edit box inside the popup take keyboard input. With outside touch on
        // and the background drawable set below, a tap outside closes the popup.
        this.setOutsideTouchable(true);
        this.update();

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);

    }

    /**
     * A null or empty value leaves the layout's own hint in place.
     */
    public void setDefault(String content) {
        hint = content;
        if (!TextUtils.isEmpty(hint)) {
            commentEdit.setHint(hint);
        }
    }

    public void setClicklistener(CommentCallback callback) {
        this.callback = callback;
    }


    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View view) {

        // Acts as a toggle: a call while the popup is showing dismisses it. The offsets shift the
        // popup one anchor-width right of the anchor's left edge. They also raise it by dp2px(60),
        // the same amount used for its height, so its bottom lines up with the anchor's bottom.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(view, view.getWidth(), -DensityUtil.dp2px(60));
            commentEdit.requestFocus();

            // The Handler binds to the calling thread's looper, so this must run on the UI thread.
            // The keyboard is requested 800 ms after showing rather than at once, giving the popup
            // window time to take focus.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imn = (InputMethodManager)
                            context.getSystemService(context.INPUT_METHOD_SERVICE);
                    imn.showSoftInput(commentEdit, 0);
                }
            }, 800);

        } else {
            this.dismiss();
        }
    }

    private class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.send:
                    if (callback != null) {
                        // Passes the fixed mode 1 and the text as typed. The popup is neither
                        // dismissed nor cleared here, so the callback has to do either.
                        callback.doConfirm(1, commentEdit.getText().toString());
                    }
                    break;

            }
        }
    }


    public interface CommentCallback {

        void doConfirm(int mode, String content);

        void doCancel();
    }

    /**
     * 评论内容监听
     *
     */
    class CommentTextWatcher implements TextWatcher {

        private CharSequence temp;  //监听前的文本
        private int limit = 10;

        @Override
        public void beforeTextChanged(CharSequence b, int i, int i1, int i2) {
            temp = b;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }


        @Override
        public void afterTextChanged(Editable editable) {
            // Any character, spaces included, enables send; clearing the box disables it again.
            if (editable.length() > 0) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        }

    }

}
