package unnamed;

/**
 * Toast helper of the chat and login screens; shows the message through {@link ToastUtil}, so
 * all toasts of the app share one on-screen toast.
 */
public class ToastUtil2 {

    public static void show(String message) {
        ToastUtil.show(message);
    }
}
