/*
 * Stand-in for the Baidu map SDK's Overlay (not on Maven Central): something added to a BaiduMap
 * with addOverlay; it stays on the map until removed or the map is cleared.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;
    Bundle extraInfo;

    Overlay() {
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    /** Data kept with the overlay for the app. */
    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
