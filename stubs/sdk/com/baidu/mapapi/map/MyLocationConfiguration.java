package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's "my location" display settings; the stand-in map draws none. */
public class MyLocationConfiguration {

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
