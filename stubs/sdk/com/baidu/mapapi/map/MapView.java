package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view: an empty frame that draws no map. A tap gives the map's click
 * listener the point under the finger, projected linearly around the map's centre.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    // Last touch point; NaN means the view's centre
    private float tapX = Float.NaN, tapY = Float.NaN;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = Float.isNaN(tapX) ? getWidth() / 2f : tapX;
        float y = Float.isNaN(tapY) ? getHeight() / 2f : tapY;
        tapX = tapY = Float.NaN;
        // Degrees per pixel of a 256-pixel world tile at this zoom
        double scale = 360 / (256 * Math.pow(2, map.zoom));
        LatLng point = new LatLng(map.center.latitude - (y - getHeight() / 2f) * scale,
                map.center.longitude + (x - getWidth() / 2f) * scale);
        if (map.clickListener != null) {
            map.clickListener.onMapClick(point);
            return true;
        }
        return handled;
    }
}
