package com.albetia.hhbaseutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting. */
public class HHFormatUtils {

    public static String convertToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Now, cut to the precision of the pattern (e.g. "yyyy-MM-dd HH:mm" drops the seconds). */
    public static Date getNowFormatDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Date now = new Date();
        try {
            return format.parse(format.format(now));
        } catch (ParseException e) {
            return now;
        }
    }
}
