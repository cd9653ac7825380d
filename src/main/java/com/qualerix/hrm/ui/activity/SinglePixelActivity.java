package com.qualerix.hrm.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.qualerix.hrm.ui.activity.servicemanage.SinglePixelController;

/**
 * One-pixel window shown while the screen is off, so the process counts as foreground; it
 * registers with {@link SinglePixelController}, which closes it when the screen comes back on.
 */
public class SinglePixelActivity extends Activity {

    public static void actionToSinglePixelActivity(Context context) {
        Intent intent = new Intent(context, SinglePixelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        SinglePixelController.getInstance(this).setActivity(this);
    }
}
