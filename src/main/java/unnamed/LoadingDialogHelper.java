/*
 * Shows and hides one app-wide loading dialog held in a single static field. showWaittingDialog
 * replaces any dialog already held with a new one showing the loading text, then uses a daemon
 * timer to make it cancelable after three seconds. closeWaittingDialog dismisses and clears it,
 * and both methods print exceptions instead of throwing them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.baselibrary.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialogHelper {

    public static void showWaittingDialog(Context context) {
        try {
            // Dismissing the old dialog first keeps at most one dialog referenced, so a repeated
            // call replaces the dialog instead of stacking another.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
                loadingDialog = new Dialog(context, R.style.LodingDialogStyle);
                View contentView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null, false);
                loadingDialog.setContentView(contentView);
                loadingDialog.setCanceledOnTouchOutside(true);
                // Called after setCanceledOnTouchOutside, so the dialog starts out non-cancelable
                // until the timer task below enables cancelling after 3000 ms.
                loadingDialog.setCancelable(false);
                loadingDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                TextView message = (TextView) contentView.findViewById(R.id.id_tv_loadingmsg);
                message.setText(context.getResources().getString(R.string.load_tip));
                loadingDialog.show();
            // The daemon flag means this timer thread does not keep the process alive.
            final Timer timer = new Timer(true);
            // 3 秒后允许取消对话框
            TimerTask task = new TimerTask() {
                public void run() {
                    // The field is read when the task fires: if the dialog was closed it is null
                    // and nothing happens, and if a later call replaced it, the newer dialog is
                    // the one made cancelable.
                    Dialog current = loadingDialog;
                    if (current != null) {
                        current.setCancelable(true);
                    }
                    // The timer runs this one task, so cancelling here ends its thread.
                    timer.cancel();
                }
            };
            timer.schedule(task, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeWaittingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Dialog loadingDialog;
}
