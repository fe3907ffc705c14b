package com.albetia.hhbaseutils;

import android.content.Context;

/** Settings kept in SharedPreferences files. */
public class HHConfigUtils {

    /** Writes a string into the named preferences file. */
    public static void setConfigInfo(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
