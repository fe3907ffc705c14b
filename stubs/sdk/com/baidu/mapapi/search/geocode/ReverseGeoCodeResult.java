/*
 * Keeps only address, province, city and point; Baidu's also gives district, street and nearby
 * places.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's point-to-address result. */
public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final AddressComponent addressDetail = new AddressComponent();
    private final LatLng location;

    ReverseGeoCodeResult(String address, String province, String city, LatLng location) {
        this.address = address;
        addressDetail.province = province;
        addressDetail.city = city;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    /** The parts of the address. */
    public static class AddressComponent {
        public String province;
        public String city;
    }
}
