/*
 * Returns the app's version name by passing the application context to HHAppUtils.
 */
package com.albetia.publicmove.utils;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.publicmove.AlbeTiaApplication;

public class AppUtils {
    public static String getVerName() {
        return HHAppUtils.getVerName(AlbeTiaApplication.getMyApplicationContext());

    }
}
