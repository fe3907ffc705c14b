package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's base of things added to the map. */
public abstract class OverlayOptions {
}
