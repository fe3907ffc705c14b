package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client. start() gives one fix to the listeners on the main thread:
 * the point "lat,lng" of the system property publicmove.location (else env PUBLICMOVE_LOCATION) with the
 * address of the nearest place of the places file (none beyond 50 km), or a failed fix when neither is set.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        final BDLocation location = new BDLocation();
        String setting = System.getProperty("publicmove.location", System.getenv("PUBLICMOVE_LOCATION"));
        if (setting == null || setting.trim().isEmpty()) {
            location.locType = 62;// no fix
        } else {
            String[] latLng = setting.split(",");
            location.locType = BDLocation.TypeNetWorkLocation;
            location.latitude = Double.parseDouble(latLng[0].trim());
            location.longitude = Double.parseDouble(latLng[1].trim());
            Places p = Places.nearest(location.latitude, location.longitude);
            if (p != null) {
                location.addrStr = p.address;
                location.province = p.province;
                location.city = p.city;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
    }
}
