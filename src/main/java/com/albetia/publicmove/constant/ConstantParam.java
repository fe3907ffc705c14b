/*
 * Holds app-wide constants: broadcast and payment state strings, the server base URL that the data
 * managers put in front of method names, date patterns, and cache paths that are worked out once
 * when the class loads. Two helpers look up a drawable id from its name by reflection and read an
 * asset file as UTF-8 text; each returns a fallback value (0 or an empty string) instead of
 * throwing.
 */
package com.albetia.publicmove.constant;

import android.content.Context;
import android.os.Environment;

import com.albetia.hhbaseutils.HHSystemUtils;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.http.util.EncodingUtils;

/**
 * 程序中的常量类
 */
public class ConstantParam {
    public static final String ACTION_SHARE_SUCCESS = "action_share_success";
    public static final String ACTION_SHARE_FAILED = "action_share_failed";
    public static final String ACTION_SHARE_CANCEL = "action_share_cancel";
    public static final String PAY_STATE_SUCCESS = "pay_state_success";
    public static final String PAY_STATE_FAILED = "pay_state_failed";
    public static final String PAY_STATE_CANCEL = "pay_state_cancel";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String DEFAULT_HTML = "mobilearticletem.htm";
    public static final int PAGE_SIZE = 30;
    public static final int LIST_PAGE_SIZE = 10;
    public static final String IP = "http://api.publicmove.example/";

    public static final String SHARE_IP = "http://203.0.113.10:8007/Mobile/";

    public static final int DEFAULT_ENCODE_TYPE = 2;
    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String PROJECT_ID = "69";
    public static final String PACKAGE_NAME = "com.albetia.publicmove";
    /**
     * Calling getBaseCacheDir during static initialization works even though CACHR_DIR_NAME is
     * declared further down, because it and PACKAGE_NAME are compile-time string constants inlined
     * into the method. The storage check runs only once, when the class loads, so these paths do
     * not follow later changes in SD card state.
     */
    public static final String APK_NAME = getBaseCacheDir() + "PublicMove";

    public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_TIME_FORMAT_S = "yyyy-MM-dd";
    public static final String DEFAULT_TIME_FORMAT_M = "yyyy-MM-dd HH:mm";
    public static final String DEFAULT_TIME_FORMAT_H = "yyyy-MM-dd HH";

    public static final String DEFAULT_TIME_H_D_H_M = "MM-dd HH:mm";

    public static final String DEFAULT_TIME_H_M = "HH:mm";
    public static final String DEFAULT_TIME_FORMAT_C = "yyyy年MM月dd日";
    public static final String LOG_SAVE_CACHE = getBaseCacheDir() + "log/";
    public static final String IMAGE_SAVE_CACHE = getBaseCacheDir() + "saveImage/";
    /**
     * 缓存目录名
     */
    private static final String CACHR_DIR_NAME = "PublicMove";

    /**
     * 自定义缓存目录名 ,获取缓存主目录
     *
     * @return 缓存主目录
     */
    private static String getBaseCacheDir() {
        // With an SD card the base is the external storage root plus "/PublicMove/"; without one
        // it is "/data/data/com.albetia.publicmove/PublicMove/". Both end in a slash so callers
        // can append names directly.
        return HHSystemUtils.isSDExist() ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHR_DIR_NAME + "/" : "/data/data/" + PACKAGE_NAME + "/" + CACHR_DIR_NAME + "/";
    }

    /**
     * 第一次缓存目录名
     */
    public static final String BASE_CACHR_DIR = getBaseCacheDir();

    /**
     * apk下载路径
     */
    public static final String APK_DOWNLOAD_PATH = BASE_CACHR_DIR + "PublicMove.apk";

    public static int getIdByReflect(String drawable_name) {
        int resourceId = 0;
        try {
            // The field's int value in the generated drawable class is the resource id, and for a
            // static field getInt ignores its argument. Any failure, such as an unknown name,
            // leaves the result at 0.
            Class drawable = Class.forName("com.albetia.publicmove.R$drawable");
            Field field = drawable.getField(drawable_name);
            resourceId = field.getInt(field);
        } catch (Exception e) {

        }
        return resourceId;
    }

    /**
     * 读取assets权目录下的文本文件
     *
     * @param context  activity的引用
     * @param filename 文件名称
     * @return
     */
    public static String getFromAssets(Context context, String filename) {
        try {
            InputStream inputStream = context.getResources().getAssets().open(filename);
            // The buffer is sized from available() and filled by a single read; any exception is
            // printed and yields an empty string.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            return EncodingUtils.getString(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
