package com.qualerix.weidiget;

import android.content.Context;
import android.util.AttributeSet;

import com.my.baselibrary.weidiget.HeadImgWeights;

/**
 * The app's round avatar view: the library's HeadImgWeights (picture, or the name on a colour,
 * sized by setData) under the name the app's layouts and adapters use.
 */
public class HeadImgWeight extends HeadImgWeights {

    public HeadImgWeight(Context context) {
        super(context);
    }

    public HeadImgWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImgWeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
