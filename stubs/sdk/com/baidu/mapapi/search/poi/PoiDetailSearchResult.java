package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's result of a place's details (newer form); the stand-in search never makes one. */
public class PoiDetailSearchResult extends SearchResult {
}
