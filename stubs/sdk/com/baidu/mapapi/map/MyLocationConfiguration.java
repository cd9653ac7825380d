/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration (not on Maven Central): how the
 * device position is shown. In FOLLOWING mode each new MyLocationData centres the map on it.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        /** The map stays where it is. */
        NORMAL,
        /** The map follows the device position. */
        FOLLOWING
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    /** A null mode acts as NORMAL; a null marker draws the default dot. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
