package com.albetia.hhbaseutils.model;

/**
 * Picture and text of the load view of one state.
 */
public class HHLoadViewInfo {
    // drawable resource id of the picture, 0 = none
    public int drawableId;
    public String text;
}
