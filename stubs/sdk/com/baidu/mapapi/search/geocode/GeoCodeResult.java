package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's address-to-point result; the stand-in geocoder never makes one. */
public class GeoCodeResult extends SearchResult {

    public LatLng getLocation() {
        return null;
    }
}
