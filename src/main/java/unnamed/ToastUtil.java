package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.my.baselibrary.base.BaseApplication;

/**
 * Shows short toasts with the application context. One toast is reused, so a new message
 * replaces the one on screen instead of queueing behind it; calls from a worker thread are
 * posted to the main thread.
 */
public class ToastUtil {

    private static Toast toast;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
