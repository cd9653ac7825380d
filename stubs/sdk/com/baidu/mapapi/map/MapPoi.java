/*
 * Stand-in for the Baidu map SDK's MapPoi (not on Maven Central): a labelled place on the base
 * map, passed to BaiduMap.OnMapClickListener.onMapPoiClick. The stand-in map draws no base-map
 * places, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
