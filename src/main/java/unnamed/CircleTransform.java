package unnamed;

import android.content.Context;

/**
 * Glide transformation that crops the picture to a centred circle, as
 * {@link CircleCropTransformation} does.
 */
public class CircleTransform extends CircleCropTransformation {

    public CircleTransform(Context context) {
        super(context);
    }
}
