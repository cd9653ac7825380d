package unnamed;

/**
 * Toast helper of the attendance screens; shows the message through {@link ToastUtil}.
 */
public class ToastHelper {

    public static void show(String message) {
        ToastUtil.show(message);
    }
}
