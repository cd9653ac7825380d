package com.my.baselibrary.weidiget.discretescrollview.transform;

import android.view.View;

/**
 * Changes an item of a DiscreteScrollView by its distance from the centre: position is 0 for
 * the centred item, -1 / 1 for an item one place left / right, and runs smoothly in between.
 */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
