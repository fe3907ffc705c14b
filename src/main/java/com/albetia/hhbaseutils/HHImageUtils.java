package com.albetia.hhbaseutils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads images from the web into ImageViews through Glide. */
public class HHImageUtils {
    private static HHImageUtils instance;

    /** The loader. cacheDir is the app's image folder; Glide keeps its own disk cache. */
    public static synchronized HHImageUtils getInstance(String cacheDir) {
        if (instance == null) {
            instance = new HHImageUtils();
        }
        return instance;
    }

    /** Loads url into target, showing defaultResId while loading and when the load fails. */
    public void loadImage(int defaultResId, String url, ImageView target) {
        Glide.with(target.getContext()).load(url).placeholder(defaultResId).error(defaultResId).into(target);
    }
}
