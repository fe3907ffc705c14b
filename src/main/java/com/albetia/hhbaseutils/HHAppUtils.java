package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Version name and code of an installed package. */
public class HHAppUtils {

    /** The app's versionName, "" when unknown. */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** versionCode of the package (the app's own when packageName is null), 0 when unknown. */
    public static int getVerCode(Context context, String packageName) {
        try {
            String name = packageName == null ? context.getPackageName() : packageName;
            return context.getPackageManager().getPackageInfo(name, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
