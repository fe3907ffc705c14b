package com.albetia.publicmove.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 类型转换工具 (text to number, phone number check, decimal formatting).
 */
public class TurnsUtils {

    /**
     * Null or non-numeric text gives defValue.
     */
    public static int getInt(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float getFloat(String s, float defValue) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isTel(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    /**
     * Rounds half up to the given number of decimals, e.g. (12.5f, 2) gives "12.50".
     */
    public static String setDecimalCount(float value, int count) {
        return new BigDecimal(Float.toString(value)).setScale(count, RoundingMode.HALF_UP).toPlainString();
    }
}
