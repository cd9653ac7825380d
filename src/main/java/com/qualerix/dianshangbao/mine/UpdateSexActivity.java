/*
 * launch stores the listener in a static field before starting the activity. onCreate reads the
 * sex extra and shows the dialog at once. A button press turns the button id into a code and
 * either hands it to the listener or sends it with updateUserInfo under the "sex" key; it then
 * dismisses the dialog and finishes. The cancel, dismiss and back-key handlers also call finish,
 * so the activity closes together with its dialog.
 */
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

import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.DensityUtil;
import unnamed.ToastUtil2;

/**
 * Hosts a choice dialog for man, woman or not set ("1", "2", "0", the profile's codes). The choice
 * goes to the listener, or is stored with User/update when started without one. Closing the dialog
 * by any route finishes this activity.
 */
public class UpdateSexActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity and stays set for later launches until launch sets it
     * again; only a launch with a null listener takes the server path.
     */
    private static SexUpdateListener listener;
    private String sex;
    private Dialog dialog;

    public static void launch(Activity activity, SexUpdateListener sexListener, String sex) {
        Intent intent = new Intent(activity, UpdateSexActivity.class);
        listener = sexListener;
        intent.putExtra("sex", sex);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sex);



        sex = getIntent().getStringExtra("sex");
        setFinishOnTouchOutside(true);

        showSexDialog();

    }


    @Override
    public void onClick(View v) {
        // The dialog wires only manBt, womenBt and nosetBt to this method, so any id other than
        // the first two, in practice nosetBt, maps to "0".
        String code = v.getId() == R.id.manBt ? "1" : v.getId() == R.id.womenBt ? "2" : "0";
        if (listener != null) {
            listener.updateSex(code);
        } else {
            User user = DataManager.getInstance(this).getUser();
            // The request is sent and the activity finishes right after, without waiting; the
            // reply's toast goes through ToastUtil2. The cached User is not changed here.
            AccountApi.getIns().updateUserInfo(user.getVisit_id(), user.getUser_id(), "sex", code, new ResponseCallback<String>() {
                @Override
                public void successful(String tag, String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // getString returns the value as text, so a numeric 0 also counts as
                        // success; a reply that cannot be parsed shows the network-error toast.
                        ToastUtil2.show(json.getString("code").equals("0") ? "修改成功" : json.getString("message"));
                    } catch (Exception e) {
                        ToastUtil2.show("网络异常");
                    }
                }

                @Override
                public boolean fail(String tag, String content) {
                    return false;
                }
            }, String.class);
        }
        switch (v.getId()) {
            case R.id.manBt:
                // Dismissing fires the dismiss listener set in showSexDialog, which also calls
                // finish.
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

    public void showSexDialog() {
        dialog = new Dialog(this, R.style.more_dialog);

        View view = LinearLayout.inflate(this, R.layout.sexlayout, null);
        dialog.setContentView(view);
        // Sets the dialog's root view to the full display width given by DensityUtil.
        view.getLayoutParams().width = DensityUtil.getDisplaywidthPixels();

        Button manButton = (Button) view.findViewById(R.id.manBt);
        Button womanButton = (Button) view.findViewById(R.id.womenBt);
        Button nosetBt = (Button) view.findViewById(R.id.nosetBt);

        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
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

        // Returning true consumes every key event the dialog receives, not only back, so other
        // keys have no effect while the dialog is up.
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
