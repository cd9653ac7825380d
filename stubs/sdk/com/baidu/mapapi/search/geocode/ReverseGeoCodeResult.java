/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (not on Maven Central): the address of a
 * position - formatted text and its parts - and the places around it. The same type describes the
 * known addresses given to GeoCoder.setKnownAddresses.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    /** The parts of an address. */
    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    final LatLng location;
    private final String address;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;

    /**
     * @param location      where the address is
     * @param address       the formatted address
     * @param addressDetail its parts
     * @param poiList       places around it (may be null)
     */
    public ReverseGeoCodeResult(LatLng location, String address, AddressComponent addressDetail,
                                List<PoiInfo> poiList) {
        super(ERRORNO.NO_ERROR);
        this.location = location;
        this.address = address;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
    }

    /** A result without an address, with the given outcome code. */
    ReverseGeoCodeResult(ERRORNO error) {
        super(error);
        this.location = null;
        this.address = null;
        this.addressDetail = null;
        this.poiList = null;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
