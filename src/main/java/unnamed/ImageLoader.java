package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Picture loading of the chat screens. with() gives the Glide request manager of the activity;
 * {@link Listener} is told when {@link ImageSourceUtils} has a downloaded picture ready.
 */
public class ImageLoader {

    /**
     * Glide requests bound to the activity's lifecycle, e.g.
     * with(activity).load(file).placeholder(id).into(view).
     */
    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    /**
     * Called on the main thread with the loaded picture (null when it could not be loaded) and
     * the url it came from.
     */
    public interface Listener {
        void imageLoaded(Drawable drawable, String url);
    }
}
