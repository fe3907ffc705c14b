package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu search SDK's POI search: keyword within a city, over the places file, paged from page 1. */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places of the city whose name or address holds the keyword; the asked page is answered later on the main thread. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (Places p : Places.all()) {
            if (cityName(p.city).equals(cityName(option.city))
                    && (p.name.contains(option.keyword) || p.address.contains(option.keyword))) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.address = p.address;
                info.location = p.location;
                found.add(info);
            }
        }
        // pages count from 1, as the app asks for them
        int from = Math.min(Math.max(option.pageNum - 1, 0) * option.pageCapacity, found.size());
        int to = Math.min(from + option.pageCapacity, found.size());
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        if (from == to) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    // The city name without a trailing 市, so "北京" and "北京市" match
    private static String cityName(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
