package com.qualerix.hrm.library.location.model;

import java.io.Serializable;

/**
 * A place picked on the location screen. It travels back to the caller as JSON in the "result" extra;
 * coordinates are kept as the decimal strings the map returned.
 */
public class LocationMsgModel implements Serializable {

    private String address;  //street address
    private String city;  //city name
    private String latitude;  //latitude
    private String longitude;  //longitude

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
