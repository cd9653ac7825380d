package com.qualerix.dianshangbao.keybord;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers for the chat input panel.
 */
public class KeyboardUtils {

    /**
     * Changes how the window reacts to the soft keyboard, e.g.
     * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING while an emoji panel replaces it.
     */
    public static void updateSoftInputMethod(Activity activity, int softInputMode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (params.softInputMode != softInputMode) {
            params.softInputMode = softInputMode;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Hides the soft keyboard shown for the given (focused) view; does nothing for null.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
