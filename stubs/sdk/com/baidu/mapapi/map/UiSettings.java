/*
 * Stand-in for the Baidu map SDK's UiSettings (not on Maven Central): which gestures and controls
 * a map offers. Pinch-zoom follows the zoom-gesture switch; no compass is ever drawn.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean zoomGesturesEnabled = true;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
