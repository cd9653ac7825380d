package com.qualerix.weidiget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Posts work for the next animation frame with the Jelly Bean API; AnimationUtil falls back to a
 * plain delay on older systems.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AnimationHelper {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
