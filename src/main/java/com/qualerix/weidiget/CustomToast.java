package com.qualerix.weidiget;

import android.view.Gravity;
import android.widget.Toast;

import com.my.baselibrary.base.BaseApplication;

/**
 * Short toast shown in the middle of the screen, from any screen (uses the application context).
 */
public class CustomToast {

    public static void toast(String text) {
        Toast toast = Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
