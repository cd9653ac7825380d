/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (not on Maven Central): a change of the map's
 * centre and/or zoom (absolute, or by a number of levels), made by MapStatusUpdateFactory and
 * applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    /** New centre, or null to keep the current one. */
    private final LatLng target;
    /** New zoom level, or NaN to keep the current one. */
    private final float zoom;
    /** Levels to add to the zoom level (used when zoom is NaN). */
    private final float zoomDelta;

    MapStatusUpdate(LatLng target, float zoom) {
        this(target, zoom, 0f);
    }

    MapStatusUpdate(LatLng target, float zoom, float zoomDelta) {
        this.target = target;
        this.zoom = zoom;
        this.zoomDelta = zoomDelta;
    }

    /** The status that results from applying this update to current. */
    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom + zoomDelta : zoom;
        return new MapStatus(newTarget, newZoom);
    }
}
