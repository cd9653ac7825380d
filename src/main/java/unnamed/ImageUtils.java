package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.my.baselibrary.base.BaseApplication;

import java.io.InputStream;

/**
 * Turns image streams (such as vCard avatars) into bitmaps and drawables.
 */
public class ImageUtils {

    private static ImageUtils instance;

    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * The decoded image, or null when the stream holds no image.
     */
    public Bitmap InputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * The decoded image as a drawable for the app's resources, or null when the stream holds no
     * image.
     */
    public Drawable InputStream2Drawable(InputStream is) {
        Bitmap bitmap = InputStream2Bitmap(is);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap);
    }
}
