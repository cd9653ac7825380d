/*
 * Glide transformation that centre-crops each loaded bitmap to a square and paints it as an
 * anti-aliased circle, reusing a pooled bitmap of the right size when the pool has one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {
    /**
     * Static, so the last constructor call with a key sets it for every instance; getId does not
     * read it.
     */
    private static String cacheKey;

    public CircleCropTransformation(Context context) {
        super(context);
    }

    public CircleCropTransformation(Context context, String cache_key) {
        super(context);
        this.cacheKey = cache_key;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the circle's diameter is the source's shorter side.
        return createCircleBitmap(pool, toTransform);
    }

    /**
     * 将图片居中裁剪成圆形
     */
    private static Bitmap createCircleBitmap(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null)
            return null;
        Bitmap bitmap = null;

        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());

        // The offsets centre the square: a 300x200 source gives size 200, x 50 and y 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader bitmap matches the canvas size, so CLAMP never stretches edges into view;
        // drawCircle fills only the circle and leaves the corners transparent.
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float radius = size / 2f;
        //开辟形状
        canvas.drawCircle(radius, radius, radius, paint);

        return bitmap;
    }

    @Override
    public String getId() {
        // Every instance reports the class name, so Glide treats all of them as one transformation
        // when caching.
        return getClass().getName();
    }
}
