/*
 * Shows one app-wide loading dialog held in a static field: showing again dismisses and replaces
 * the previous one, and closeWaittingDialog dismisses and clears it. For its first three seconds
 * the dialog cannot be cancelled; after that a timer makes it cancelable.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualerix.hrm.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog {
    private static Dialog dialog;

    public static void showWaittingDialog(final Context context) {
        try {
            // Dismissing first keeps only one loading dialog on screen at a time.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new Dialog(context, R.style.LodingDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null, false);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_msg = (TextView) view.findViewById(R.id.id_tv_loadingmsg);
            tv_msg.setText(context.getResources().getString(R.string.load_tip));

            dialog.show();
            final Timer timer = new Timer(true);
            TimerTask dismissTask = new TimerTask() {
                @Override
                public void run() {
                    // Reads the field when the timer fires, so it acts on whichever dialog is
                    // current then, possibly a newer one, or on none after a close.
                    Dialog current = dialog;
                    if (current != null)
                        current.setCancelable(true);
                    // Cancelling the timer ends its daemon thread after this single run.
                    timer.cancel();
                }
            };
            //3秒后任务dismissTask执行
            timer.schedule(dismissTask, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeWaittingDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
            // Cleared even when already null, so later calls see no dialog.
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
