package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's geocoder: a point gets the address of the nearest place of the places file within 50 km, else RESULT_NOT_FOUND. */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread, to the listener set by then. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        Places p = Places.nearest(option.location.latitude, option.location.longitude);
        final ReverseGeoCodeResult result = p == null ? new ReverseGeoCodeResult(null, null, null, option.location)
                : new ReverseGeoCodeResult(p.address, p.province, p.city, option.location);
        if (p == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
