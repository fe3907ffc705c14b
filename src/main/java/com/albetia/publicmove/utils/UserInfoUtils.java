/*
 * Stores the logged-in user's data in one private SharedPreferences file as strings. A login model
 * can be saved by copying each declared field into a key of the same name, and isLogin and
 * getUserId then read the user_id key. resetUserInfo blanks only user_id and nick_name, which is
 * enough for isLogin to return false.
 */
package com.albetia.publicmove.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albetia.publicmove.model.LoginModel;

import java.lang.reflect.Field;

/**
 * 用户信息工具文件
 */

public class UserInfoUtils {
    //    保存到本地的文件名
    private static final String CONFIG_NAME = "Publicmove";
    /**
     * Keys that match LoginModel field names are filled by the reflective saveUserInfo.
     */
    public static final String USER_ID = "user_id";
    public static final String LOGIN_NAME = "login_name";
    public static final String TIMESTAMP = "timestamp";
    public static final String TOKEN = "token";
    public static final String NICK_NAME = "nick_name";
    public static final String HEAD_IMAGE = "head_image";
    public static final String IS_AGREE_PRIVACY_PROTECT = "is_agree_privacy_protect";
    public static final String LA = "la";
    public static final String LO = "lo";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /***
     * @Desc:判断用户是否已经登录
     */
    public static boolean isLogin(Context context) {
        String userId = getSharedPreferences(context).getString(USER_ID, "");
        return !TextUtils.isEmpty(userId);
    }

    /***
     * @Desc:获取用户存储在本地的id
     */
    public static String getUserId(Context context) {
        String userId = getSharedPreferences(context).getString(USER_ID, "");
        // An empty or missing id is returned as "0" rather than "".
        return TextUtils.isEmpty(userId) ? "0" : userId;
    }

    /***
     * @Desc:得到用户本地存储信息
     */
    public static String getUserInfo(Context context, String userInfoKey) {
        return getSharedPreferences(context).getString(userInfoKey, "");
    }

    /***
     * @Desc:保存单项用户信息
     */
    public static void saveUserInfo(Context context, String userInfoKey, String userInfoValue) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(userInfoKey, userInfoValue);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /***
     * @Desc:保存多个信息,比如登录模型，动态获取键值
     */
    public static void saveUserInfo(Context context, LoginModel model) {
        if (model != null) {
            SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME,
                    Context.MODE_PRIVATE);
            // getDeclaredFields skips inherited fields, so only fields declared directly in the
            // model's class are saved.
            Field[] fields = model.getClass().getDeclaredFields();
            SharedPreferences.Editor editor = preferences.edit();
            try {
                for (Field field : fields) {
                    //通过反射访问非public权限的成员变量
                    field.setAccessible(true);
                    //判断被检索属性对象不为空
                    if (field.get(model) != null && !TextUtils.isEmpty(field.get(model).toString())) {
                        editor.putString(field.getName(), field.get(model).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If reading a field throws, the loop stops, but the values put so far are still
                // committed here.
                editor.commit();
            }
        }
    }

    public static void resetUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Blanking user_id makes isLogin false and makes getUserId return "0". Other keys such as
        // token are left as they are.
        editor.putString(USER_ID, "");
        editor.putString(NICK_NAME, "");
        editor.commit();

    }

}
