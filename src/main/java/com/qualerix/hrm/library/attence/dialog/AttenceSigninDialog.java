/*
 * Shows a centered modal dialog for signing in to or out of work, with a title, an image and two
 * buttons whose clicks go to a listener the caller supplies. The constructor stores the texts and
 * calls init, which inflates the layout and sizes the window right away, so the views exist before
 * the dialog is shown. showWork and showoff set the image and then show the dialog.
 * setClicklistener must be called before either button is pressed, because the click handler calls
 * that listener directly.
 */
package com.qualerix.hrm.library.attence.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;

public class AttenceSigninDialog extends Dialog {
    ImageView sign_img;
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    TextView tvTitle;
    private String title;
    private String confirmButtonText,cacelButtonText;
    private int type = 0;

    public AttenceSigninDialog(Context context,String title,String sureBtnTxt,String cacelTxt) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title=title;
        this.confirmButtonText=sureBtnTxt;
        this.cacelButtonText=cacelTxt;
        // init runs last because it reads title and both button texts, so those fields must
        // already be assigned.
        init();
    }
    public void setSignType(int type) {
        this.type = type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.attendancedialog, null);
        setContentView(view);
        tvTitle = (TextView) view.findViewById(R.id.attence_text);
        tvTitle.setText(title);
        Button btn_confirm = (Button) view.findViewById(R.id.confirm_work_btn);
        Button btn_cancel = (Button) view.findViewById(R.id.cancel_work_btn);
        sign_img = (ImageView) view.findViewById(R.id.sign_img);
        btn_confirm.setText(confirmButtonText);
        btn_cancel.setText(cacelButtonText);
        btn_confirm.setOnClickListener(new ButtonClickListener());
        btn_cancel.setOnClickListener(new ButtonClickListener());
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        int width = d.widthPixels;
        lp.width = (int) (width * 0.8); // 宽度设置为屏幕的0.8
        // Example: a 1080 px wide display gives lp.width 864, and the int cast drops any fraction;
        // the height keeps the window's existing value.
        win.setAttributes(lp);
        // Only outside touches are blocked. Cancelling with the back key stays at the Dialog
        // default.
        this.setCanceledOnTouchOutside(false);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * tvTitle is bound in init during construction, so the title can be changed at any time after
     * that.
     */
    public void setDialogTitle(String attence_text) {
        tvTitle.setText(attence_text);
    }
    /**
     * Sets the go-to-work image before showing the dialog; showoff does the same with the off-work
     * image.
     */
    public void showWork() {
        sign_img.setImageResource(R.mipmap.gotowork_img);
        show();
    }
    public void showoff() {
        sign_img.setImageResource(R.mipmap.gotooff_img);
        show();
    }
    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    /**
     * One instance serves each button and dispatches on the view id, so a click from any other id
     * is ignored.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm_work_btn) {
                clickListenerInterface.doConfirm();
            } else if (id == R.id.cancel_work_btn) {
                clickListenerInterface.doCancel();
            }
        }
    }
}
