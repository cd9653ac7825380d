package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Builds the filter dialogs of the attendance and anniversary screens: an alert dialog showing
 * the given layout, with an optional title and positive/negative buttons. The screen fills the
 * layout in {@link DialogViewListener#callBackDialogView} and hears the buttons through
 * {@link DialogButtonListener}; setDialogInfo sizes and places the window.
 */
public class AttendanceDialogBuilder {

    private final Context context;
    private final int layoutId;
    private final String title;
    private final String positiveText;
    private final String negativeText;
    private DialogButtonListener buttonListener;
    private DialogViewListener viewListener;
    private int width;
    private int height;
    private int gravity;

    public AttendanceDialogBuilder(Context context, int layoutId, String title, String positiveText, String negativeText) {
        this.context = context;
        this.layoutId = layoutId;
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public AttendanceDialogBuilder setOnDiaLogListener(DialogButtonListener listener) {
        this.buttonListener = listener;
        return this;
    }

    public AttendanceDialogBuilder setDialogViewListener(DialogViewListener listener) {
        this.viewListener = listener;
        return this;
    }

    /**
     * Window size in pixels (0 keeps the size the content needs) and its gravity (0 keeps the
     * default centre), e.g. (0, 0, Gravity.RIGHT).
     */
    public AttendanceDialogBuilder setDialogInfo(int width, int height, int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        return this;
    }

    /**
     * Inflates the layout, hands it to the view listener and shows the dialog.
     */
    public AlertDialog showDialog() {
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonListener != null) {
                        buttonListener.dialogPositiveListener(view, dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonListener != null) {
                        buttonListener.dialogNegativeListener(view, dialog, which);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        if (viewListener != null) {
            viewListener.callBackDialogView(dialog, view);
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            if (gravity != 0) {
                params.gravity = gravity;
            }
            window.setAttributes(params);
        }
        return dialog;
    }

    /**
     * Buttons of the dialog; btnIndex is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public interface DialogButtonListener {
        void dialogPositiveListener(View view, DialogInterface dialog, int btnIndex);

        void dialogNegativeListener(View view, DialogInterface dialog, int btnIndex);
    }

    /**
     * Gets the inflated layout before the dialog shows, to bind its views.
     */
    public interface DialogViewListener {
        void callBackDialogView(DialogInterface dialog, View view);
    }
}
