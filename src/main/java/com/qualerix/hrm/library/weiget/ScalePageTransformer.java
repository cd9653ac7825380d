/*
 * Scales each ViewPager page by its distance from the centre. The position is clamped to [-1, 1],
 * folded to 1 - |position|, and then mapped onto the range [MIN_SCALE, MAX_SCALE], so the centred
 * page is drawn at 1.2 and a page a full width away at 0.6.
 */
package com.qualerix.hrm.library.weiget;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

        public static final float MAX_SCALE = 1.2f;
        public static final float MIN_SCALE = 0.6f;

        @Override
        public void transformPage(View page, float position) {

            //将position限制在[-1, 1]
            if (position < -1) {
                position = -1;
            } else if (position > 1) {
                position = 1;
            }

            //设置X、Y轴缩放比例
            float scale =  position < 0 ? 1 + position : 1 - position;
            // For example, a position of 0.5 gives 0.5 * 0.6 + 0.6 = 0.9.
            scale = scale * (MAX_SCALE-MIN_SCALE) + MIN_SCALE;
            page.setScaleX(scale);
            page.setScaleY(scale);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                //刷新布局
                page.getParent().requestLayout();
            }

        }
    }
