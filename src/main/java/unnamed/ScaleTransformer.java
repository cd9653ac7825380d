package unnamed;

import android.view.View;

import com.my.baselibrary.weidiget.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * Item transformer of the discrete scroll picker: the centred item is drawn at maxScale and the
 * scale falls linearly to minScale at one item's distance (position -1 or 1), around the item's
 * centre. Built with {@link Builder}; the defaults are 0.8 and 1.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private float minScale = 0.8f;
    private float maxScale = 1f;
    private float maxMinDiff = 0.2f;

    private ScaleTransformer() {
    }

    /**
     * Scales item by its position relative to the centre (0 centred, -1/1 one item away).
     */
    @Override
    public void transformItem(View item, float position) {
        item.setPivotX(item.getWidth() * 0.5f);
        item.setPivotY(item.getHeight() * 0.5f);
        float closenessToCenter = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + maxMinDiff * closenessToCenter;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            transformer.maxMinDiff = transformer.maxScale - transformer.minScale;
            return transformer;
        }
    }
}
