package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's map: it keeps its centre and click listener and draws nothing. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    // Centre until the app moves the map (Beijing)
    LatLng center = new LatLng(39.915, 116.404);
    OnMapClickListener clickListener;

    public void setMapType(int mapType) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    /** Moves the map at once to the update's centre. */
    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void clear() {
    }

    public void addOverlay(OverlayOptions options) {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }
}
