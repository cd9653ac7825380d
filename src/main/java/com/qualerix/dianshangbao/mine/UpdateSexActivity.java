package com.qualerix.dianshangbao.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qualerix.hrm.R;

import unnamed.DensityUtil;

/**
 * Hosts a choice dialog for man, woman or not set. Closing the dialog by any route finishes this
 * activity.
 */
public class UpdateSexActivity extends Activity implements View.OnClickListener {

    /**
     * Static so launch() can hand the listener over without putting it in the Intent. Each launch
     * replaces it, and it outlives the activity.
     */
    private static SexUpdateListener listener;
    private String sex;
    private Dialog dialog;

    public static void launch(Activity activity, SexUpdateListener sexListener, String sex) {
        Intent intent = new Intent(activity, UpdateSexActivity.class);
        listener = sexListener;
        // The current value travels as the "sex" extra and is read in onCreate.
        intent.putExtra("sex", sex);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sex);



        sex = getIntent().getStringExtra("sex");
        // A touch outside the activity window finishes it.
        setFinishOnTouchOutside(true);

        showPhotoDialog();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manBt:
                // Dismissing also fires the dismiss listener, which calls finish().
                dialog.dismiss();

                break;
            case R.id.nosetBt:
                dialog.dismiss();

                break;
            case R.id.womenBt:
                dialog.dismiss();

                break;
            default:
                break;
        }
        finish();

    }

    public void showPhotoDialog() {
        dialog = new Dialog(this, R.style.more_dialog);

        View view = LinearLayout.inflate(this, R.layout.sexlayout, null);
        dialog.setContentView(view);
        // The view has layout params only after setContentView attaches it. Setting the width
        // earlier would hit null. Display width makes the dialog span the screen.
        view.getLayoutParams().width = DensityUtil.getDisplaywidthPixels();

        Button closeBt = (Button) view.findViewById(R.id.manBt);
        Button pokedeleBt = (Button) view.findViewById(R.id.womenBt);
        Button nosetBt = (Button) view.findViewById(R.id.nosetBt);

        closeBt.setOnClickListener(this);
        pokedeleBt.setOnClickListener(this);
        nosetBt.setOnClickListener(this);

        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {


            @Override
            public void onCancel(DialogInterface arg0) {

                finish();

            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        // Returning true consumes every key while the dialog is shown. Back finishes the activity.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override

            public boolean onKey(DialogInterface dia, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
        dialog.show();
    }


    public interface SexUpdateListener {
        void updateSex(String content);
    }
}
