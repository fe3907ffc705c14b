/*
 * Copies the share arguments one-to-one into a new HHShareModel, with content becoming its
 * description. The model's thumbnail is exactly the thumb argument, null included, and the context
 * is not read.
 */
package com.albetia.hhbaseutils.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.albetia.hhbaseutils.model.HHShareModel;

/** Builds share models. */
public class ShareUtils {

    /**
     * Builds a share model; imageUrl is not fetched.
     */
    public static HHShareModel initShareModel(Context context, String title, String content, String url,
            String imageUrl, Bitmap thumb) {
        HHShareModel model = new HHShareModel();
        model.setTitle(title);
        model.setDescription(content);
        model.setLinkUrl(url);
        model.setThumpBitmap(thumb);
        return model;
    }
}
