/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not on Maven Central): how a
 * LocationClient reports. scanSpan is the report interval in ms (below 1000: report once);
 * without isNeedAddress the address parts are left out of the fixes.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate system of the fixes; the stand-in reports positions as they were set. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
