/*
 * Groups Android permission names into arrays by feature (storage, camera with storage, fine
 * location), so each group can be passed as one batch to a runtime permission request.
 */
package com.albetia.publicmove.constant;

public class PermissionsConstant {
	//读取存储权限
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    //相机、读取外部存储、写入外部存储
    public static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    public static String[] PERMISSIONS_LOCATION = { "android.permission.ACCESS_FINE_LOCATION"
    };
}
