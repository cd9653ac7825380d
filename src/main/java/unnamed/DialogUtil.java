package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog helpers of the app: the shared waiting dialog of {@link LoadingDialog} (one at a time,
 * cancelable after three seconds) and a two-button confirm dialog.
 */
public class DialogUtil extends LoadingDialog {

    /**
     * Shows message with a confirm and a cancel button. Both buttons close the dialog; the confirm
     * button then hands its view to listener.
     */
    public static void confirm(Activity activity, String message, String confirm, String cancel,
                               final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirm, null)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
        // The positive button is wired after show so the listener gets the real button view.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
