/*
 * Plain holder of one share's title, description, thumbnail bitmap and link url. Each field is
 * written through a setter with no checks, so a field stays null until it is set.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/** What is shared: title, description, thumbnail and link. */
public class HHShareModel {
    private String title;
    private String description;
    /**
     * Kept as a decoded Bitmap in memory rather than a url; ShareUtils fills it from its thumb
     * argument.
     */
    private Bitmap thumpBitmap;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumpBitmap(Bitmap thumpBitmap) {
        this.thumpBitmap = thumpBitmap;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
