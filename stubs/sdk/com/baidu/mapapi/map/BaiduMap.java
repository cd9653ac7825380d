/*
 * Stand-in for the Baidu map SDK's BaiduMap (not on Maven Central): the state of one MapView -
 * its status (centre and zoom), overlays, info window and device position - and its listeners.
 * Status changes (from the app or from dragging / pinching the view) are reported to the
 * OnMapStatusChangeListener as start, change and finish. Positions map to view pixels with a
 * Web-Mercator projection (256 dp world at zoom 0). There are no map tiles: the view draws a plain
 * background with the overlays on it.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapView mapView;
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean buildingsEnabled;

    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;

    // touch state
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean multiTouch;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ---- status ----

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update.applyTo(status));
    }

    /**
     * The new status is applied at once, whereas the Baidu SDK animates the change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update.applyTo(status));
    }

    /** The stand-in does not animate: the new status is applied at once. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        applyStatus(update.applyTo(status));
    }

    private void applyStatus(MapStatus next) {
        MapStatus clamped = new MapStatus(next.target, clampZoom(next.zoom));
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        status = clamped;
        mapView.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    MapStatus getStatus() {
        return status;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- overlays ----

    /** Adds an overlay made from options; the result is a Marker for MarkerOptions. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        mapView.invalidate();
    }

    /** Removes all overlays and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        mapView.invalidate();
    }

    /** Overlays in drawing order (lowest zIndex first). */
    List<Overlay> getOverlaysInDrawOrder() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        // stable insertion sort by zIndex
        for (int i = 1; i < sorted.size(); i++) {
            Overlay o = sorted.get(i);
            int j = i - 1;
            while (j >= 0 && sorted.get(j).zIndex > o.zIndex) {
                sorted.set(j + 1, sorted.get(j));
                j--;
            }
            sorted.set(j + 1, o);
        }
        return sorted;
    }

    /** Shows window (replacing any shown one). */
    public void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
        mapView.invalidate();
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    // ---- device position ----

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
        mapView.invalidate();
    }

    /** Shows the device position; in FOLLOWING mode the map is centred on it. */
    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        if (data != null && myLocationEnabled && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            applyStatus(new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom));
        } else {
            mapView.invalidate();
        }
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    MyLocationData getMyLocationData() {
        return myLocationData;
    }

    MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    // ---- projection ----

    private double worldSize(float zoom) {
        return 256.0 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double phi = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * size;
    }

    /** View pixel of a position, as {x, y}. */
    float[] toScreen(LatLng point) {
        double size = worldSize(status.zoom);
        double x = worldX(point.longitude, size) - worldX(status.target.longitude, size) + mapView.getWidth() / 2.0;
        double y = worldY(point.latitude, size) - worldY(status.target.latitude, size) + mapView.getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    /** Position under a view pixel. */
    LatLng fromScreen(float x, float y) {
        double size = worldSize(status.zoom);
        double wx = worldX(status.target.longitude, size) + x - mapView.getWidth() / 2.0;
        double wy = worldY(status.target.latitude, size) + y - mapView.getHeight() / 2.0;
        double longitude = wx / size * 360.0 - 180.0;
        longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * wy / size);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)), longitude);
    }

    /** Metres covered by one view pixel at latitude. */
    double metresPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / worldSize(status.zoom);
    }

    // ---- gestures (from MapView) ----

    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                if (!dragging) {
                    float slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
                    if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                        dragging = true;
                        lastX = x;
                        lastY = y;
                        if (statusChangeListener != null) {
                            statusChangeListener.onMapStatusChangeStart(status);
                        }
                    }
                } else {
                    // Dragging pans even when scroll gestures are turned off, unlike the Baidu
                    // map, where UiSettings.setScrollGesturesEnabled(false) stops panning; only
                    // pinch zoom checks UiSettings here.
                    panBy(lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag stops where the finger lifts, with no fling afterwards, while the Baidu
                // map keeps gliding briefly after a fast swipe.
                if (dragging) {
                    dragging = false;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                } else if (!multiTouch) {
                    onTap(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Moves the centre by a pixel offset (during a drag). */
    private void panBy(float dx, float dy) {
        LatLng target = fromScreen(mapView.getWidth() / 2f + dx, mapView.getHeight() / 2f + dy);
        status = new MapStatus(target, status.zoom);
        mapView.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    /** Pinch zoom: changes the zoom level by levels (positive zooms in). */
    void zoomBy(float levels, boolean first, boolean last) {
        if (!uiSettings.isZoomGesturesEnabled()) {
            return;
        }
        if (first && statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        status = new MapStatus(status.target, clampZoom(status.zoom + levels));
        mapView.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            if (last) {
                statusChangeListener.onMapStatusChangeFinish(status);
            }
        }
    }

    private void onTap(float x, float y) {
        InfoWindow window = infoWindow;
        if (window != null && window.position != null) {
            android.graphics.Bitmap bitmap = window.bitmapDescriptor == null ? null
                    : window.bitmapDescriptor.getBitmap(mapView.getContext());
            if (bitmap != null) {
                float[] p = toScreen(window.position);
                float left = p[0] - bitmap.getWidth() / 2f;
                float bottom = p[1] + window.yOffset;
                if (x >= left && x <= left + bitmap.getWidth() && y >= bottom - bitmap.getHeight() && y <= bottom) {
                    if (window.listener != null) {
                        window.listener.onInfoWindowClick();
                    }
                    return;
                }
            }
        }
        List<Overlay> ordered = getOverlaysInDrawOrder();
        for (int i = ordered.size() - 1; i >= 0; i--) {
            Overlay overlay = ordered.get(i);
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            android.graphics.Bitmap icon = marker.icon.getBitmap(mapView.getContext());
            if (icon == null) {
                continue;
            }
            float[] p = toScreen(marker.position);
            float left = p[0] - icon.getWidth() / 2f;
            if (x >= left && x <= left + icon.getWidth() && y >= p[1] - icon.getHeight() && y <= p[1]) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        // With no tiles there are no map POIs, so onMapPoiClick is never called, unlike Baidu,
        // which calls it when a labelled place on the map is tapped; every tap that misses the
        // info window and markers becomes onMapClick.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
