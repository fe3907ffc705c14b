package com.albetia.hhbaseutils.manager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Title bar of a base page; the look of every title bar comes from mTopViewInfo.
 */
public class HHUiTopManager {
    /**
     * Global title bar settings, written by the application at start.
     */
    public static TopViewInfo mTopViewInfo = new TopViewInfo();
    private final HHDefaultTopViewManager mDefaultManager;

    /**
     * Builds the default title bar of the activity into the top layout.
     */
    public HHUiTopManager(Activity activity, ViewGroup topLayout) {
        mDefaultManager = new HHDefaultTopViewManager(activity, topLayout);
    }

    /**
     * The title bar in use; callers cast it to HHDefaultTopViewManager.
     */
    public Object getAvalibleManager() {
        return mDefaultManager;
    }

    public void setTitle(CharSequence title) {
        mDefaultManager.setTitle(title);
    }

    /**
     * Title bar settings: title size in sp, title colour, back arrow drawable id and background colour.
     */
    public static class TopViewInfo {
        public int titleSize;
        public int titleTextColor;
        public int backLeftDrawable;
        // set from HHApplication's accent colour
        public int backgroundColor;
    }
}
