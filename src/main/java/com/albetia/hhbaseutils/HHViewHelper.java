/*
 * Finds a child view by id, cast to whatever type the caller assigns it to.
 */
package com.albetia.hhbaseutils;

import android.view.View;

/** View look-ups without casts. */
public class HHViewHelper {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewByID(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
