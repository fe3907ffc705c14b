package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a swipe menu: background, width in px, title, title size in sp and title colour.
 */
public class SwipeMenuItem {
    private final Context mContext;
    Drawable background;
    int width;
    String title;
    int titleSize = 16;
    int titleColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * @param resId a drawable or colour resource
     */
    public void setBackground(int resId) {
        background = ContextCompat.getDrawable(mContext, resId);
    }

    public void setBackground(Drawable drawable) {
        background = drawable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(int resId) {
        title = mContext.getString(resId);
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
