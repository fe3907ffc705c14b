package com.albetia.hhbaseutils.model;

/**
 * Load state of a data page: loading, content shown, failed (tap to retry) or no data.
 */
public enum HHLoadState {
    LOADING, SUCCESS, FAILED, NODATA
}
