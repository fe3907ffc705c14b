package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu search SDK's keyword-in-city request; pages are counted from 0. */
public class PoiCitySearchOption {
    String city, keyword;
    /**
     * pageCapacity defaults to 0 here; the SDK's default is 10.
     */
    int pageNum, pageCapacity;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
