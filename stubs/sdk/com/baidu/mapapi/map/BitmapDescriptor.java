package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's marker image: it keeps the drawable resource id. */
public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
