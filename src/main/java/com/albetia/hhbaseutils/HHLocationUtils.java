package com.albetia.hhbaseutils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** Device location through Baidu's LocationClient. */
public class HHLocationUtils {
    private static HHLocationUtils instance;
    private final LocationClient client;
    private LocationListener listener;

    /** Receives each location fix. */
    public interface LocationListener {
        void onGetLocation(BDLocation location);
    }

    private HHLocationUtils(Context context, final int scanSpan) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(scanSpan);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A span below 1000 ms asks for a single fix.
                if (scanSpan < 1000) {
                    client.stop();
                }
                if (listener != null) {
                    listener.onGetLocation(location);
                }
            }
        });
    }

    /** The one instance; scanSpan is the interval between fixes in ms (below 1000: one fix). */
    public static synchronized HHLocationUtils getInstance(Context context, int scanSpan) {
        if (instance == null) {
            instance = new HHLocationUtils(context, scanSpan);
        }
        return instance;
    }

    /** Starts locating; fixes go to the listener. */
    public void requestLocation(LocationListener listener) {
        this.listener = listener;
        client.start();
    }

    /** Whether the location is a usable fix: GPS, network or offline. */
    public static boolean getLocationResult(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
    }
}
