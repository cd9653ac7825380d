package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualerix.dianshangbao.chat.model.ImageSize;

/**
 * Sizes of pictures in the chat lists: the bubble size of a picture message and fixed dp sizes of
 * the notice icons.
 */
public class ImageSizeUtils {

    /** Longest side of a picture bubble, in dp. */
    private static final int MAX_SIDE_DP = 130;
    /** Shortest side of a picture bubble, in dp. */
    private static final int MIN_SIDE_DP = 50;

    /**
     * Bubble size in pixels for bitmap: the aspect ratio is kept, the longer side is at most
     * 130 dp and the shorter side at least 50 dp (very long pictures are cut by the view).
     */
    public static ImageSize getImageSize(Bitmap bitmap) {
        int maxSide = DensityUtil.dip2px(MAX_SIDE_DP);
        int minSide = DensityUtil.dip2px(MIN_SIDE_DP);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return new ImageSize(minSide, minSide);
        }
        float scale = (float) maxSide / Math.max(width, height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        w = Math.max(w, minSide);
        h = Math.max(h, minSide);
        return new ImageSize(w, h);
    }

    /**
     * Shows resId in imageView at widthDp x heightDp.
     */
    public static void setImageViewBySize(ImageView imageView, int widthDp, int heightDp, int resId) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.width = DensityUtil.dip2px(widthDp);
            params.height = DensityUtil.dip2px(heightDp);
            imageView.setLayoutParams(params);
        }
        imageView.setImageResource(resId);
    }
}
