package com.qualerix.dianshangbao.oawork.attence.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * A place picked on the map or found by the place search: name, address, city and coordinates.
 */
public class Poi implements Serializable {

    private String name;
    private String address;
    private String city;
    private LatLng location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
