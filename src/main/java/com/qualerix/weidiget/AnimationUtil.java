/*
 * Schedules a runnable for a view through AnimationHelper on Jelly Bean and later, and otherwise
 * posts it after a 16 ms delay.
 */
package com.qualerix.weidiget;

import android.os.Build;
import android.view.View;

public class AnimationUtil {

  public static void postOnAnimation(View view, Runnable runnable) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) AnimationHelper.postOnAnimation(view, runnable);
    else view.postDelayed(runnable, 16);
  }
}
