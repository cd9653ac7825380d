package com.qualerix.dianshangbao.map.model;

import java.io.Serializable;

/**
 * A located or searched place: coordinates, its place name and the parts of its address
 * (city, district, street, street number). Cloneable so a caller can keep its own copy.
 */
public class LocationBean implements Serializable, Cloneable {

    private double latitude;
    private double longitude;
    private String locName;
    private String city;
    private String district;
    private String street;
    private String streetNum;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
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

    /**
     * Field-by-field copy; all fields are immutable values, so a shallow copy is independent.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
