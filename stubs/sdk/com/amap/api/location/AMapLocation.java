/*
 * Stand-in for the AMap location SDK's AMapLocation (see AMapLocationClient): an Android Location
 * with the SDK's error code and the address parts of the fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** The SDK's code for a fix that found neither a network nor a GPS position. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode;
    private String errorInfo = "success";
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String poiName;
    private String aoiName;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A copy of the Android fix, without address parts. */
    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(AMapLocation other) {
        super(other);
        errorCode = other.errorCode;
        errorInfo = other.errorInfo;
        city = other.city;
        district = other.district;
        street = other.street;
        streetNum = other.streetNum;
        poiName = other.poiName;
        aoiName = other.aoiName;
        address = other.address;
    }

    /** Drops the address parts (a fix asked for without an address). */
    void clearAddress() {
        city = null;
        district = null;
        street = null;
        streetNum = null;
        poiName = null;
        aoiName = null;
        address = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
