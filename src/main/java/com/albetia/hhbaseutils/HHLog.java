/*
 * Forwards info and error messages to Android's Log under the given tag.
 */
package com.albetia.hhbaseutils;

import android.util.Log;

/** Logging. */
public class HHLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
