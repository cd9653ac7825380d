/*
 * A lazily created, process-wide singleton that launches SinglePixelActivity and later finishes
 * whichever activity was passed to setActivity. It holds the application context, so it can start
 * the activity with no live activity around. It keeps that activity only through a weak reference,
 * so finishActivity does nothing once the activity is gone or was never set.
 */
package com.qualerix.hrm.ui.activity.servicemanage;

import android.app.Activity;
import android.content.Context;

import com.qualerix.hrm.ui.activity.SinglePixelActivity;

import java.lang.ref.WeakReference;

public class SinglePixelController {
    private Context context;
    public static SinglePixelController instance;

    private WeakReference<Activity> activityRef;

    public static SinglePixelController getInstance(Context context) {
        if (instance == null) {
            instance = new SinglePixelController(context.getApplicationContext());
        }
        return instance;
    }

    private SinglePixelController(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void startActivity() {
        SinglePixelActivity.actionToSinglePixelActivity(context);
    }

    public void finishActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
