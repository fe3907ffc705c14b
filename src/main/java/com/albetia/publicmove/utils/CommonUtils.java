package com.albetia.publicmove.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.albetia.hhbaseutils.HHFileUtils;
import com.albetia.publicmove.constant.ConstantParam;

/**
 * 通用的工具
 */
public class CommonUtils {

    /**
     * The directory is created before the name is built. Two calls in the same millisecond return
     * the same path.
     */
    public static String createCompressPath() {
        HHFileUtils.createDir(ConstantParam.IMAGE_SAVE_CACHE);
        return ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
    }

    /***
     * @desc: EditText设置器，设置保留小数位数
     * @param: EditText，保留小数的位数
     * @return:
     */
    public static void decimalNumber(final EditText editText, final int decimal_num) {
        //设置保留decimal_num位小数
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field inserts "0." instead.
                if (dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                String[] split = dest.toString().split("\\.");
                // Once the part after the point has decimal_num characters, every further
                // insertion after the point is dropped. With 2 decimals, "3.14" accepts no third
                // decimal, but digits before the point and deletions still pass.
                if (split.length > 1) {
                    if (split[1].length() == decimal_num && dstart > dest.toString().indexOf(".")) {
                        return "";
                    }
                }

                return null;
            }
        }};
        // setFilters replaces any filters already set on the field.
        editText.setFilters(filters);
    }
}
