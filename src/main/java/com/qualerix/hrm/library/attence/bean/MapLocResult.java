package com.qualerix.hrm.library.attence.bean;

import java.io.Serializable;

/**
 * Latest location fix of the attendance screen. Both coordinates stay 0 until the first fix arrives.
 */
public class MapLocResult implements Serializable {

    private double longitude;  //longitude
    private double latitude;  //latitude
    private String address;  //readable address

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
