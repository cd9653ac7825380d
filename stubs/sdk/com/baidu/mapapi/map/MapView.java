/*
 * Stand-in for the Baidu map SDK's MapView (not on Maven Central): a plain view (a FrameLayout
 * without children, as the real view is a ViewGroup) without map tiles. It draws a plain background, the markers, the info window and the device position of its
 * BaiduMap at their projected places, and turns drags and pinches into map status changes and
 * taps into clicks (see BaiduMap). No zoom controls, scale bar or logo are drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = Color.rgb(0xF3, 0xF1, 0xEC);
    private static final int LOCATION_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                map.zoomBy(0f, true, false);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                map.zoomBy((float) (Math.log(detector.getScaleFactor()) / Math.log(2)), false, false);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                map.zoomBy(0f, false, true);
            }
        });
        setWillNotDraw(false);
        setClickable(true);
    }

    /**
     * The options' zoom-control and scale switches are only kept, as showZoomControls keeps its
     * setting; unlike the SDK's MapView, this stub shows no such controls whichever way they are
     * set.
     */
    public MapView(Context context, BaiduMapOptions options) {
        this(context, (AttributeSet) null);
        if (options != null) {
            zoomControlsShown = options.zoomControlsEnabled;
            scaleControlShown = options.scaleControlEnabled;
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom controls; the setting is only kept. */
    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /**
     * Only sets the flag, which neither onDraw nor onTouchEvent reads, so the view keeps drawing
     * and taking gestures while paused; the SDK's MapView pauses its map rendering here.
     */
    public void onPause() {
        paused = true;
    }

    /** Releases the map's content; the view draws only its background afterwards. */
    public void onDestroy() {
        destroyed = true;
        map.clear();
        map.setMyLocationEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        map.onTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        if (destroyed) {
            return;
        }
        drawMyLocation(canvas);
        for (Overlay overlay : map.getOverlaysInDrawOrder()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap icon = marker.icon.getBitmap(getContext());
                if (icon != null) {
                    float[] p = map.toScreen(marker.position);
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
                }
            }
        }
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.position != null && window.bitmapDescriptor != null) {
            Bitmap bitmap = window.bitmapDescriptor.getBitmap(getContext());
            if (bitmap != null) {
                float[] p = map.toScreen(window.position);
                canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f,
                        p[1] + window.yOffset - bitmap.getHeight(), null);
            }
        }
    }

    private void drawMyLocation(Canvas canvas) {
        MyLocationData data = map.getMyLocationData();
        if (!map.isMyLocationEnabled() || data == null) {
            return;
        }
        LatLng position = new LatLng(data.latitude, data.longitude);
        float[] p = map.toScreen(position);
        MyLocationConfiguration configuration = map.getMyLocationConfiguration();
        Bitmap custom = configuration == null || configuration.customMarker == null ? null
                : configuration.customMarker.getBitmap(getContext());
        if (custom != null) {
            canvas.drawBitmap(custom, p[0] - custom.getWidth() / 2f, p[1] - custom.getHeight() / 2f, null);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float accuracyPx = (float) (data.accuracy / map.metresPerPixel(data.latitude));
        if (accuracyPx > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x33, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(p[0], p[1], accuracyPx, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(p[0], p[1], 8 * density, paint);
        paint.setColor(LOCATION_COLOR);
        canvas.drawCircle(p[0], p[1], 6 * density, paint);
    }
}
