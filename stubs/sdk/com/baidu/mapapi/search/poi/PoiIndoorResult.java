package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's result of an indoor search; the stand-in search never makes one. */
public class PoiIndoorResult extends SearchResult {
}
