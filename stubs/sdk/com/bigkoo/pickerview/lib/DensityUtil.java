/*
 * Stand-in for the bigkoo Android-PickerView library's lib.DensityUtil (this old version is not
 * on Maven Central): converts dp to pixels with the context's display density.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /** dp to px, rounded to the nearest pixel (30 dp at density 2 gives 60). */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
