/*
 * Stand-in for the Baidu map SDK's OverlayOptions (not on Maven Central): the description an
 * Overlay is made from by BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
